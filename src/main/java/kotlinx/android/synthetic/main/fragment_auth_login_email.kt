/*
 * Gives every Fragment read-only shortcuts to the views of the email login layout. Each property
 * calls findViewById on the fragment's current view every time it is read, so nothing is cached.
 * Each one yields null before the view is created, after it is destroyed, or when its id is
 * absent. The declared type fixes the cast, so a mismatched view fails with ClassCastException
 * when the property is read.
 */
package kotlinx.android.synthetic.main.fragment_auth_login_email

import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar

val Fragment.scrollView: ScrollView? get() = view?.findViewById(R.id.scrollView)
val Fragment.backButton: ImageButton? get() = view?.findViewById(R.id.backButton)
val Fragment.toolbarTitle: TextView? get() = view?.findViewById(R.id.toolbarTitle)
val Fragment.descriptionText: TextView? get() = view?.findViewById(R.id.descriptionText)
val Fragment.mailLayout: TextInputLayout? get() = view?.findViewById(R.id.mailLayout)
val Fragment.mailInput: TextInputEditText? get() = view?.findViewById(R.id.mailInput)
val Fragment.passwordLayout: TextInputLayout? get() = view?.findViewById(R.id.passwordLayout)
val Fragment.passwordInput: TextInputEditText? get() = view?.findViewById(R.id.passwordInput)
val Fragment.loginButton: AnimatedButton? get() = view?.findViewById(R.id.loginButton)
val Fragment.forgotPasswordButton: TextView? get() = view?.findViewById(R.id.forgotPasswordButton)
val Fragment.loading: LoadingBar? get() = view?.findViewById(R.id.loading)
