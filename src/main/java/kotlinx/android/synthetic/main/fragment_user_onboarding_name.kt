/*
 * Nullable lookups for the onboarding name step: scroll view, page dots, description, first and
 * last name fields with their layouts, the next button and a loading bar. All read the fragment's
 * current view on demand.
 */
package kotlinx.android.synthetic.main.fragment_user_onboarding_name

import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.afollestad.viewpagerdots.DotsIndicator
import com.google.android.material.textfield.TextInputEditText
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.SelfValidateTextInputLayout

val Fragment.scrollView: ScrollView? get() = view?.findViewById(R.id.scrollView)
/**
 * These are the dots that a DotsIndicatorHost links to its pager through attachDotsIndicator.
 */
val Fragment.viewPagerDots: DotsIndicator? get() = view?.findViewById(R.id.viewPagerDots)
val Fragment.descriptionText: TextView? get() = view?.findViewById(R.id.descriptionText)
/**
 * Typed as SelfValidateTextInputLayout rather than a plain TextInputLayout, so its own members are
 * reachable without a cast.
 */
val Fragment.firstNameLayout: SelfValidateTextInputLayout? get() = view?.findViewById(R.id.firstNameLayout)
val Fragment.firstNameInput: TextInputEditText? get() = view?.findViewById(R.id.firstNameInput)
val Fragment.lastNameLayout: SelfValidateTextInputLayout? get() = view?.findViewById(R.id.lastNameLayout)
val Fragment.lastNameInput: TextInputEditText? get() = view?.findViewById(R.id.lastNameInput)
val Fragment.nextButton: AnimatedButton? get() = view?.findViewById(R.id.nextButton)
val Fragment.loading: LoadingBar? get() = view?.findViewById(R.id.loading)
