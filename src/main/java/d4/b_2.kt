package d4

import android.view.View
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailFragment

/**
 * Click dispatcher: [a] picks the action run on [b]. The e-mail registration step uses it for its
 * back button, which hands the press to the activity's back dispatcher.
 */
class b_2(@JvmField val a: Int, @JvmField val b: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (a) {
            else -> (b as RegisterEmailFragment).activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
