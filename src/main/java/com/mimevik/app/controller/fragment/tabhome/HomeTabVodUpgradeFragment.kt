/*
 * Sets up an upgrade prompt for virtual classes by reusing the class details layout. onCreateView
 * inflates that layout. onViewCreated then fills the title, name and description with upgrade
 * strings, hides the class-specific sections, binds the upgrade button to the stored user's
 * membership and turns off pull to refresh. The collapsing toolbar gets the VOD colour and a fixed
 * height, and ToolbarImageLayoutTask receives the same height; that task is posted to the
 * toolbar's message queue, so it runs later. The analytics screen is fixed to VOD_UPGRADE.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.ui.ClassStatusTag
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlin.jvm.internal.k_2
import storage.StorageProvider

class HomeTabVodUpgradeFragment : BackableNamedFragment() {

    companion object {

        const val DEFAULT_INDEX = 0
    }

    /**
     * This is a getter, so screen is read at each call rather than during construction, when the
     * later-declared screen property would not yet be set.
     */
    override val analyticsName: Analytics.Screen get() = screen

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_class_details, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity the method stops here, and the inflated layout keeps its
        // default content.
        val activity = this.activity ?: return
        // This may be null; the null membership and user are passed on to the upgrade button as
        // they are.
        val currentUser = StorageProvider.userStorage.getUser(activity)
        requireView().findViewById<ImageButton>(R.id.backButton)?.let {
            k_2.S0(it) { activity.onBackPressedDispatcher.onBackPressed() }
        }
        requireView().findViewById<TextView>(R.id.toolbarTitle)?.text =
            getString(R.string.virtual_classes)
        // One pixel height is computed from 300 through spToPx. It is used both for the collapsing
        // toolbar and by ToolbarImageLayoutTask.
        val topMarginHeight = UiUtils.spToPx(activity, 300)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.let {
            it.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.vodColor))
        }
        (requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
            ?.layoutParams as? AppBarLayout.LayoutParams)?.let {
            // The height is changed on the existing params and then assigned back, since assigning
            // layoutParams is what makes the view lay out again. If the params are not
            // AppBarLayout.LayoutParams, the height is left as is.
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.let { coll ->
                it.height = topMarginHeight
                coll.layoutParams = it
            }
        }
        (requireView().findViewById<View>(R.id.infoLayoutDivider)?.layoutParams as?
                LinearLayout.LayoutParams)?.let {
            // Only the top and bottom margins change, to 20 and 25 through spToPx; the start and
            // end margins are kept.
            requireView().findViewById<View>(R.id.infoLayoutDivider)?.let { div ->
                it.setMargins(it.marginStart, UiUtils.spToPx(activity, 20), it.marginEnd,
                    UiUtils.spToPx(activity, 25))
                div.layoutParams = it
            }
        }
        // From here the class-only parts of the shared layout are hidden or emptied, leaving
        // mainly the name, description, status tag and upgrade button.
        requireView().findViewById<LinearLayout>(R.id.instructorAndCapacityLayout)
            ?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textName)?.text =
            getString(R.string.vod_upgrade_title)
        requireView().findViewById<TextView>(R.id.description)?.text =
            getString(R.string.vod_upgrade_description)
        requireView().findViewById<LinearLayout>(R.id.descriptionContainer)
            ?.background = null
        requireView().findViewById<LinearLayout>(R.id.clubLayout)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textAbout)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.titleAndTimeContainer)?.visibility =
            View.GONE
        requireView().findViewById<MembershipUpgradeButton>(R.id.upgradeMembershipButton)?.let {
            MembershipUpgradeButton.bindStatus(it, currentUser?.membership, true, true) }
        requireView().findViewById<MembershipUpgradeButton>(R.id.upgradeMembershipButton)
            ?.listener = MembershipUpgradeClickListener(this, currentUser)
        requireView().findViewById<ClassStatusTag>(R.id.statusTag)?.showUpgradeTag()
        requireView().findViewById<LinearLayout>(R.id.stickyContainer)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.nonStickyContainer)?.visibility =
            View.GONE
        requireView().findViewById<View>(R.id.colorStrip)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.actionLayout)?.visibility = View.GONE
        // pull to refresh setup
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isEnabled = false
        // finish the toolbar setup once it is laid out
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
            ?.post(ToolbarImageLayoutTask(this, activity, topMarginHeight))
    }

    private val screen = Analytics.Screen.VOD_UPGRADE
}
