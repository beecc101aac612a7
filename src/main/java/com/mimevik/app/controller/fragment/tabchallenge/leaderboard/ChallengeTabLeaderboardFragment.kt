/*
 * Shows one challenge's leaderboard screen: it reads the challenge from the fragment arguments,
 * fills the header with its name, days left and leaderboard period, and lists user scores in a
 * RecyclerView. onCreateView gets a ChallengeTabLeaderboardViewModel and subscribes to its loader
 * count, error and dataset streams. onViewCreated then sets up the list and asks the view model to
 * load the leaderboard. Results reach the screen only through those observers, which store the
 * list and hand it to the adapter, drive the loader overlay, or pass errors to the shared error
 * handler.
 */
package com.mimevik.app.controller.fragment.tabchallenge.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.adapter.LeaderboardAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.UserChallengeScoreModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.formatPrice
import com.mimevik.app.util.getSerializableCompat
import com.mimevik.app.util.handleWebServiceAPICallsError
import com.mimevik.app.util.observeLoader
import com.mimevik.app.util.setOnSafeClickListener as onClick
import com.mimevik.app.util.volley.VolleySingleton

class ChallengeTabLeaderboardFragment : BackableNamedFragment() {

    /**
     * Challenge id sent to the view model when no challenge was set from the arguments.
     */
    companion object {
        // fallback challenge id
        private const val DEFAULT_INDEX = 0
    }

    // fragment args
    private var challenge: ChallengeModel? = null

    // vars
    var leaderboard: List<UserChallengeScoreModel>? = null

    // adapter
    var adapter: LeaderboardAdapter? = null

    /**
     * Stays null if onCreateView ran with no attached activity. Then no observers are registered
     * and the load call in onViewCreated is skipped.
     */
    private var viewModel: ChallengeTabLeaderboardViewModel? = null

    // region Overridden analytics members
    override val analyticsName: Analytics.Screen = Analytics.Screen.CHALLENGE_LEADERBOARD
    // endregion

    // region Overridden Fragment methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.application?.let { application ->
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
                )
            )[ChallengeTabLeaderboardViewModel::class.java]
            // The observers are bound to the view lifecycle, so LiveData delivers to them only
            // once the view is started and drops them when the view is destroyed. This keeps
            // requireView() in the handlers from hitting a missing view.
            viewModel?.showLoader?.observe(viewLifecycleOwner, ::onShowLoader)
            viewModel?.loadLeaderboardError?.observe(viewLifecycleOwner, ::onLoadLeaderboardError)
            viewModel?.leaderboardDataset?.observe(viewLifecycleOwner, ::onLeaderboardLoaded)
        }

        return inflater.inflate(R.layout.fragment_challenge_tab_leader_board, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // get arguments vals
        val challengeArgument = arguments?.getSerializableCompat("challenge", ChallengeModel::class.java)

        // A missing argument triggers a back press, but the rest of this method still runs. The
        // header then falls back to the unknown name, 0 days and empty dates, and id 0 is
        // requested.
        if (challengeArgument != null) {
            challenge = challengeArgument
        } else {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // localize nav bar title
        requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.leader_board)

        // initialize adapter
        adapter = LeaderboardAdapter()

        // assign it's data set
        requireView().findViewById<RecyclerView>(R.id.leaderBoardRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        // The adapter starts with no scores until onLeaderboardLoaded supplies them.
        requireView().findViewById<RecyclerView>(R.id.leaderBoardRecyclerView)?.adapter = adapter

        // The toolbar back button takes the same path as the system back press.
        requireView().findViewById<ImageButton>(R.id.backButton)?.onClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // load challenge info
        activity?.let { activity ->
            requireView().findViewById<TextView>(R.id.titleTextView)?.text =
                kotlin.jvm.internal.k_2.i0(resources, challenge?.name ?: activity.getString(R.string.unknown), null, null, 12)
            // daysLeft() is computed by ChallengeModel. A null challenge shows 0 here.
            requireView().findViewById<TextView>(R.id.daysLeftTextView)?.text = getString(R.string.x_days_left, challenge?.daysLeft() ?: 0)
            // The resource string is parsed as HTML so its bold markup around the two dates is
            // rendered. A missing date becomes an empty string rather than null.
            requireView().findViewById<TextView>(R.id.periodTextView)?.text = HtmlCompat.fromHtml(
                getString(
                    R.string.from_date_to_date_bold,
                    challenge?.leaderboardStartDate(activity) ?: "",
                    challenge?.leaderboardEndDate(activity) ?: ""
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }

        // load leaderboard data
        val activity = activity
        // The load starts only when the host is a ParentAppCompatActivity. Any other host keeps
        // the header but shows an empty list.
        if (activity is ParentAppCompatActivity) {
            viewModel?.loadLeaderboard(activity, challenge?.id ?: DEFAULT_INDEX)
        }
    }
    // endregion

    // region Handlers/listeners
    /**
     * Passes the new loader counter value into the loader handler.
     *
     * @param showLoaderAmount - the new loader counter value
     */
    private fun onShowLoader(showLoaderAmount: Int?) {
        // The count is the view model's number of outstanding requests. observeLoader receives it
        // unchanged, including null.
        requireView().observeLoader(showLoaderAmount)
    }

    /**
     * A null list is shown as empty. notifyDataSetChanged redraws every row because the whole list
     * is replaced at once.
     */
    private fun onLeaderboardLoaded(leaderboard: List<UserChallengeScoreModel>?) {
        // update challenges list
        this.leaderboard = leaderboard

        // assign it's data set
        adapter?.run { scores = leaderboard ?: listOf(); notifyDataSetChanged() }
    }

    /**
     * Used to pass new error passed into [ChallengeTabLeaderboardViewModel.loadLeaderboardError]
     * into the central app exception handler.
     */
    private fun onLoadLeaderboardError(error: VolleyError?) {
        // Passes the nullable error, this fragment, the leaderboard service tag for analytics and
        // the login_error text to the app-wide handler, which decides what to show.
        error.handleWebServiceAPICallsError(this, Analytics.Service.FETCH_CHALLENGE_LEADERBOARD, getString(R.string.login_error))
    }
    // endregion
}
