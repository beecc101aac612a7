/*
 * Nullable lookups for the account screen: the toolbar plus LinearLayout rows for personal
 * details, billing address, payment methods, password change and account deletion. Each read
 * searches the fragment's current view again and gives null once that view is destroyed.
 */
package kotlinx.android.synthetic.main.fragment_more_tab_account

import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mimevik.app.celebrityfitness.R

val Fragment.backButton: ImageButton? get() = view?.findViewById(R.id.backButton)
val Fragment.toolbarTitle: TextView? get() = view?.findViewById(R.id.toolbarTitle)
val Fragment.personalDetails: LinearLayout? get() = view?.findViewById(R.id.personalDetails)
val Fragment.billingAddress: LinearLayout? get() = view?.findViewById(R.id.billingAddress)
val Fragment.paymentMethods: LinearLayout? get() = view?.findViewById(R.id.paymentMethods)
val Fragment.changePassword: LinearLayout? get() = view?.findViewById(R.id.changePassword)
val Fragment.deleteAccount: LinearLayout? get() = view?.findViewById(R.id.deleteAccount)
