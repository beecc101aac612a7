/*
 * Shows one challenge passed in the fragment arguments under "challenge", lets the user join it
 * and opens its leaderboard. onCreateView builds the view model with the shared Volley request
 * queue and subscribes to its loader, error and join-result streams before the layout is inflated.
 * onViewCreated then stores the challenge, fills the title, dates, days left and description, and
 * chooses which join and leaderboard controls are visible from the joined and joinable flags.
 * Click handlers read the challenge and viewModel fields when tapped, not when they are attached,
 * so they act on whatever those fields hold at that moment.
 */
package com.mimevik.app.controller.fragment.tabchallenge.challengedetails

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import com.adyen.checkout.dropin.ui.component.o_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.embeddedwebview.CallbackObserver
import com.mimevik.app.controller.dialog.ObserverRouter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabchallenge.leaderboard.ChallengeTabLeaderboardFragment
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import app.ui.handlers.MultiActionClickListener
import kotlin.jvm.internal.k_2
import app.brirenex.CheckedChangeHandler
import storage.StorageProvider

class ChallengeTabChallengeDetailsFragment : BackableNamedFragment() {

    /**
     * Set only when the hosting activity and its application exist at onCreateView. If it stays
     * null, the join tap's safe call means no request is sent.
     */
    var viewModel: ChallengeTabChallengeDetailsViewModel? = null

    /**
     * Filled from the "challenge" argument. When it is null, the leaderboard tap does nothing and
     * a join sends DEFAULT_INDEX as the id.
     */
    var challenge: ChallengeModel? = null

    companion object {
        /**
         * Fallback challenge id for joinTheChallenge; for example, challenge = null leads to
         * joinTheChallenge(activity, 0).
         */
        const val DEFAULT_INDEX = 0
    }

    override val analyticsName: Analytics.Screen
        get() { return Analytics.Screen.CHALLENGE_DETAILS }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue

            val viewModelFactory = LokaliseAwareViewModelFactory(application, requestQueue, resources)
            // The provider is keyed on this fragment, so it returns the existing view model for
            // this owner instead of a fresh one each time the view is rebuilt.
            val viewModel = ViewModelProvider(this, viewModelFactory).get(ChallengeTabChallengeDetailsViewModel::class.java)

            viewModel.showLoader.observe(viewLifecycleOwner, ObserverRouter(8, this))
            viewModel.joinTheChallengeError.observe(viewLifecycleOwner, CallbackObserver(7, this))
            viewModel.joinTheChallengeResult.observe(viewLifecycleOwner, o_2(11, this))

            this.viewModel = viewModel
        }

        // Inflation does not depend on the view model block above, so a view is returned even when
        // no view model was created.
        return inflater.inflate(R.layout.fragment_challenge_tab_challenge_details, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a challenge in the arguments there is nothing to show, so leave the screen.
        arguments?.let { args ->
            UiUtils.getSerializableCompat(args, "challenge", ChallengeModel::class.java)
        }?.let { newChallenge ->
            this.challenge = newChallenge
        } ?: run {
            // The back press is dispatched but the method keeps running, so the views below are
            // still filled using fallbacks: "unknown" text, empty dates and 0 days left.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        activity?.let { activity ->
            view.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener(MultiActionClickListener(3, activity))
            view.findViewById<TextView>(R.id.toolbarTitle)?.visibility = View.GONE

            view.findViewById<TextView>(R.id.title)?.let { title ->
                title.text = k_2.i0(resources, challenge?.name ?: activity.getString(R.string.unknown), null, null, 12)
            }
            // A missing start or end date becomes an empty string. The result is parsed as HTML in
            // legacy mode, so the string resource's markup is rendered rather than shown as text.
            view.findViewById<TextView>(R.id.date)?.let { date ->
                date.text = HtmlCompat.fromHtml(getString(R.string.from_date_to_date_bold, challenge?.detailsStartDate(activity) ?: "", challenge?.detailsEndDate(activity) ?: ""), HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            view.findViewById<TextView>(R.id.daysLeft)?.let { daysLeft ->
                daysLeft.text = getString(R.string.x_days_left, challenge?.daysLeft() ?: 0)
            }

            view.findViewById<TextView>(R.id.description)?.let { description ->
                description.text = k_2.i0(resources, challenge?.description ?: activity.getString(R.string.unknown), null, null, 12)
            }

            // The joined flag is checked first, so a challenge that is both joined and joinable
            // hides the join controls. INVISIBLE keeps their space in the layout, whereas GONE is
            // used for the leaderboard link below.
            if (challenge?.joined == true) {
                view.findViewById<AnimatedButton>(R.id.joinButton)?.visibility = View.INVISIBLE
                view.findViewById<LinearLayout>(R.id.tAndcLayout)?.visibility = View.INVISIBLE
            } else if (challenge?.joinable == true) {
                view.findViewById<AnimatedButton>(R.id.joinButton)?.visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.tAndcLayout)?.visibility = View.VISIBLE
            } else {
                view.findViewById<AnimatedButton>(R.id.joinButton)?.visibility = View.INVISIBLE
                view.findViewById<LinearLayout>(R.id.tAndcLayout)?.visibility = View.INVISIBLE
            }

            // The link is shown when either flag is true; otherwise it is removed from the layout
            // entirely.
            view.findViewById<LinearLayout>(R.id.seeLeaderboard)?.visibility = if (challenge?.joined == true || challenge?.joinable == true) {
                View.VISIBLE
            }
            else {
                View.GONE
            }

            view.findViewById<LinearLayout>(R.id.seeLeaderboard)?.let { layout ->
                k_2.S0(layout) {
                    challenge?.let { challenge ->
                        val f: BackableNamedFragment = ChallengeTabLeaderboardFragment()
                        // The leaderboard receives the same challenge under the same "challenge"
                        // key that this fragment reads.
                        val bundle = Bundle()
                        bundle.putSerializable("challenge",challenge)
                        f.arguments = bundle
                        startFragment(f)
                    }
                }
            }

            view.findViewById<AnimatedButton>(R.id.joinButton)?.let { button ->
                k_2.S0(button) {
                    this@ChallengeTabChallengeDetailsFragment.activity?.let { activity ->
                        if (activity is ParentAppCompatActivity) {
                            // A join only starts when the host is a ParentAppCompatActivity; any
                            // other host makes the tap a no-op. The outcome reaches the UI only
                            // through the observers set up in onCreateView.
                            viewModel?.joinTheChallenge(activity, challenge?.id ?: DEFAULT_INDEX)
                        }
                    }
                }
            }
            view.findViewById<CheckBox>(R.id.checkbox)?.setOnCheckedChangeListener(CheckedChangeHandler(this, 1))
            context?.let {  context ->
                val termAndConditions = context.getString(R.string.terms_and_conditions)
                val tncLine = context.getString(R.string.by_tapping_agree_to_terms_and_use_brand, context.getString(R.string.brandname))
                val brand = context.getString(R.string.brand)
                val countryCode = StorageProvider.userStorage.getCountryCode(activity)

                view.findViewById<TextView>(R.id.tvCheckBoxText)?.let { textView ->
                    val clickableTextString = SpannableString(tncLine)
                    val tncUrl = SettingManager.getTermsAndConditionsLink(context, brand, countryCode)

                    if (tncUrl != null) {
                        UiUtils.setClickableSpan(clickableTextString, termAndConditions, view.findViewById(R.id.tvCheckBoxText)) {
                            // Opens the link through an ACTION_VIEW intent built from the parsed
                            // URL.
                            UiUtils.startActivitySafely(context, Intent(Intent.ACTION_VIEW, Uri.parse(tncUrl)))
                        }
                    }
                    textView.text = clickableTextString
                }
            }
        }
    }

}
