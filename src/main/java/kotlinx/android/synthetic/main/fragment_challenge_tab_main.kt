/*
 * Nullable lookups for the challenge tab layout: toolbars for the title, search, member-profile
 * and non-member states, the member details, pull-to-refresh, the achievement and challenge lists,
 * and overlays. Each property runs findViewById on the fragment's view at every read, so keep a
 * local when one view is used many times in a pass. All of them are null while the fragment has no
 * view.
 */
package kotlinx.android.synthetic.main.fragment_challenge_tab_main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.celebrityfitness.R

val Fragment.toolbarWithTitle: LinearLayout? get() = view?.findViewById(R.id.toolbarWithTitle)
/**
 * backButton, toolbarTitle and loading also exist under these names in other layout packages, so
 * importing two of them into one file makes the name ambiguous; use an import alias.
 */
val Fragment.backButton: ImageButton? get() = view?.findViewById(R.id.backButton)
val Fragment.toolbarTitle: TextView? get() = view?.findViewById(R.id.toolbarTitle)
val Fragment.loading: LoadingBar? get() = view?.findViewById(R.id.loading)
val Fragment.toolbarWithSearch: LinearLayout? get() = view?.findViewById(R.id.toolbarWithSearch)
val Fragment.toolbarProfile: LinearLayout? get() = view?.findViewById(R.id.toolbarProfile)
val Fragment.profileContainer: FrameLayout? get() = view?.findViewById(R.id.profileContainer)
val Fragment.memberPortrait: ImageView? get() = view?.findViewById(R.id.memberPortrait)
val Fragment.memberName: TextView? get() = view?.findViewById(R.id.memberName)
val Fragment.memberDetails: TextView? get() = view?.findViewById(R.id.memberDetails)
/**
 * Typed as a plain ProgressBar, so any progress range or value is set by whoever reads it.
 */
val Fragment.memberTierProgress: ProgressBar? get() = view?.findViewById(R.id.memberTierProgress)
val Fragment.toolbarNonMember: LinearLayout? get() = view?.findViewById(R.id.toolbarNonMember)
val Fragment.nonMemberBecomeMemberTitleText: TextView? get() = view?.findViewById(R.id.nonMemberBecomeMemberTitleText)
val Fragment.homepageMessages: NonScrollListView? get() = view?.findViewById(R.id.homepageMessages)
val Fragment.achievementsLayout: FrameLayout? get() = view?.findViewById(R.id.achievementsLayout)
val Fragment.pullToRefresh: SwipeRefreshLayout? get() = view?.findViewById(R.id.pullToRefresh)
val Fragment.challengeContainer: LinearLayout? get() = view?.findViewById(R.id.challengeContainer)
val Fragment.challengesRecyclerView: RecyclerView? get() = view?.findViewById(R.id.challengesRecyclerView)
val Fragment.dataView: RecyclerView? get() = view?.findViewById(R.id.dataView)
/**
 * Typed as View, so only View members are available without a cast.
 */
val Fragment.cosmeticOverlay: View? get() = view?.findViewById(R.id.cosmeticOverlay)
val Fragment.overlay: FrameLayout? get() = view?.findViewById(R.id.overlay)
val Fragment.allAchievements: RecyclerView? get() = view?.findViewById(R.id.allAchievements)
