/*
 * Holds a home tile's card and its child views, which are passed in already found, and returns the
 * card as the binding root.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

/**
 * View binding of the home card tile (view_marketplace_tile).
 */
class HomeCardBinding(
    private val rootView: CardView,
    val backgroundImage: ImageView,
    val comingSoonView: TextView,
    val learnMoreView: TextView,
    val overlayView: View,
    val subtitleView: TextView,
    val titleView: TextView,
    val titleUnderline: View,
    val upgradeViewLayout: LinearLayout
) : ViewBinding {

    /**
     * Typed as CardView rather than View, so callers get the card without a cast.
     */
    override fun getRoot(): CardView = rootView
}
