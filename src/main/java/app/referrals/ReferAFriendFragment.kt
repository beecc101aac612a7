/*
 * Shows the refer-a-friend screen. A fragment-scoped view model feeds the referral code, branded
 * texts, rule bullets and share message into views through LiveData observers registered in
 * onCreateView. onViewCreated wires the back and share buttons and builds the bullet adapter that
 * the rules observer later fills. An activity-scoped HomeActivityViewModel flags configuration
 * changes, and the next onResume consumes that flag to maybe ask Google Play for an in-app review,
 * whose result ReviewCompleteListener handles.
 */
package app.referrals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import app.referral.ReferralShareHandler
import com.adyen.checkout.dropin.ui.component.ComponentClickListener

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.referfriend.MoreTabReferAFriendViewModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.mimevik.app.util.volley.VolleySingleton

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

import com.google.android.play.core.review.ReviewManagerFactory

class ReferAFriendFragment : BackableNamedFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.REFER_A_FRIEND

    lateinit var viewModel: MoreTabReferAFriendViewModel

    val helper = ReferralShareHandler(1)

    /**
     * Taken from the "source" fragment argument; it stays null without one, which keeps the
     * inexperienced-members box hidden.
     */
    var source: String? = null

    /**
     * Set only by ReviewCompleteListener after a successful review request; reading it earlier
     * throws.
     */
    lateinit var reviewInfo: ReviewInfo
    /**
     * Null until onViewCreated builds the list adapter; the referRules observer fills it.
     */
    var adapter: BulletPointAdapter? = null

    /**
     * Set by each configChanged emission and cleared by the next onResume, so one review check
     * runs per emission.
     */
    var needsRefresh: Boolean = false

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("source")?.let {
            source = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        activity?.application?.let {
            val vmFactory = LokaliseAwareViewModelFactory(
                it, VolleySingleton.getInstance(it).requestQueue,
                resources
            )

            viewModel = ViewModelProvider(this,vmFactory)
                .get(MoreTabReferAFriendViewModel::class.java)

            // These observers are registered before the layout is inflated, so each looks its
            // views up through view? on delivery; LiveData delivers only once the view lifecycle
            // is started, when the view exists.
            with(viewModel) {
                // The empty observer only keeps this LiveData active while the view lives; its
                // values are unused here.
                isReferAFriendAvailable.observe(viewLifecycleOwner, { })

                referralCode.observe(viewLifecycleOwner, {
                     x -> view?.findViewById<TextView>(R.id.codeButton)?.text = x
                })

                // Each message asked for by the share button goes to the share sheet. Shown only
                // for this source with a non-empty message. Nothing here hides it again.
                triggeredReferAFriendMessage.observe(viewLifecycleOwner, { x ->
                    x?.let { helper.share(this@ReferAFriendFragment, it) }
                    // The share above runs for every non-null message whatever the source; this
                    // check only decides the extra on-screen copy.
                    if (source?.equals("EXTRA_REFERRED_SOURCE_INEXPERIENCED_MEMBERS") == true
                        && x?.isNotEmpty() == true
                    ) {
                        view?.findViewById<ViewGroup>(R.id.inExperiencedMembersContainer)?.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.inExperiencedMembers)?.text = x
                    }
                })

                brandedText.observe(viewLifecycleOwner, { x ->
                    view?.findViewById<TextView>(R.id.description)?.text =
                        x.pageSubtitleText
                    view?.findViewById<TextView>(R.id.toolbarTitle)?.text = x.toolbarTitleText
                    view?.findViewById<TextView>(R.id.toolbarImageTitle)?.text = x.toolbarImageTitleText
                    view?.findViewById<TextView>(R.id.codeHint)?.text = x.codeButtonHint
                    view?.findViewById<TextView>(R.id.rulesTitle)?.text = x.rulesTitleText
                    view?.findViewById<TextView>(R.id.rulesDisclaimerText)?.text = x.rulesDisclaimerText
                    view?.findViewById<AnimatedButton>(R.id.shareButton)?.text = x.shareButtonHint
                })

                referRules.observe(viewLifecycleOwner, { x ->
                    x?.apply {
                        // Rules arrive after onViewCreated has set adapter, since delivery waits
                        // for the started view lifecycle; a null list leaves the old bullets.
                        adapter?.setItems(x)
                    }
                })
            }
        }

        // The activity scope shares configChanged with the host activity. A new observer also gets
        // the last value already set, so once configChanged has emitted, every recreated view sets
        // needsRefresh again.
        requireActivity().let {
            ViewModelProvider(it)
                .get(HomeActivityViewModel::class.java)
                .configChanged
                .observe(viewLifecycleOwner, {
                    needsRefresh = true
                })
        }

        return inflater.inflate(R.layout.fragment_more_tab_refer_a_friend, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag is set while the view lifecycle reaches STARTED, before onResume, so a change
        // seen on return is handled in this same call.
        if (needsRefresh) {
            // With no context or user, all four values are null and the null-safe comparisons
            // below fail, so no review is requested.
            val isPenalised = context?.let { LiveStorageDispatcher.userStorage.getUserLiveData(it).value }?.isPenalised()
            val unattended = context?.let { LiveStorageDispatcher.userStorage.getUserLiveData(it).value }?.penalty?.unattended
            val isMember = context?.let { LiveStorageDispatcher.userStorage.getUserLiveData(it).value }?.isMember()
            val status = context?.let { LiveStorageDispatcher.userStorage.getUserLiveData(it).value }?.membership?.status
            // Only ask for a review from active, unpenalised members
            if (isPenalised == false && isMember == true && status == MembershipModel.Status.MEMBER_STATUS_OK
                && (unattended == null || unattended == DEFAULT_VALUE)
            ) {
                // Example: an unpenalised member with MEMBER_STATUS_OK and unattended 0 or null
                // gets here; unattended 2 does not.
                context?.let {
                    val reviewManager: ReviewManager? = ReviewManagerFactory.create(it)
                    val request = reviewManager?.requestReviewFlow()
                    request?.addOnCompleteListener(ReviewCompleteListener(this, reviewManager))
                }
            }
            // Cleared whether or not a review was requested, so later resumes skip the check until
            // configChanged emits again.
            needsRefresh =false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            view.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener { _ -> it.onBackPressed() }
            // Asks the view model for the sharing message (link and code); nothing is shared
            // until it has one.
            view.findViewById<AnimatedButton>(R.id.shareButton)?.setOnClickListener(ComponentClickListener(4, this@ReferAFriendFragment))
            val bulletAdapter = BulletPointAdapter(
                it,
                ReviewItemStyler(
                    it
                )
            )
            view.findViewById<NonScrollListView>(R.id.rules)?.adapter = bulletAdapter

            adapter = bulletAdapter
        }
    }
}
