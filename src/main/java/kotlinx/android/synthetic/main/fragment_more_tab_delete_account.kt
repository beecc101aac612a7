/*
 * Nullable lookups for the delete-account screen: toolbar, loading bar, explanatory texts, a
 * confirmation checkbox with its caption, and the delete button.
 */
package kotlinx.android.synthetic.main.fragment_more_tab_delete_account

import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.celebrityfitness.R

val Fragment.deleteAccountLayout: LinearLayout? get() = view?.findViewById(R.id.deleteAccountLayout)
val Fragment.backButton: ImageButton? get() = view?.findViewById(R.id.backButton)
val Fragment.toolbarTitle: TextView? get() = view?.findViewById(R.id.toolbarTitle)
val Fragment.loading: LoadingBar? get() = view?.findViewById(R.id.loading)
val Fragment.deleteAccountTitle: TextView? get() = view?.findViewById(R.id.deleteAccountTitle)
val Fragment.deleteAccountText: TextView? get() = view?.findViewById(R.id.deleteAccountText)
/**
 * Only the id decides the view: because the receiver is any Fragment and not this screen's class,
 * any fragment whose layout has R.id.checkbox gets that view here.
 */
val Fragment.checkbox: CheckBox? get() = view?.findViewById(R.id.checkbox)
val Fragment.deleteAccountTickText: TextView? get() = view?.findViewById(R.id.deleteAccountTickText)
val Fragment.deleteAccountButton: AnimatedButton? get() = view?.findViewById(R.id.deleteAccountButton)
