/*
 * Lists clubs through a shared search adapter, which is fed by a view model that supplies the club
 * data and a loading flag. onCreateView builds the view model and registers its observers.
 * onViewCreated wires the toolbar and the list, then asks for data. Tapping a club opens the pass
 * chooser with that club as its argument. Toggling a favourite sends the change and reloads the
 * list.
 */
package dailypass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.SearchAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabChoosePassFragment
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabDailyPassChooseClubViewModel
import com.mimevik.app.manager.FavoriteManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

/**
 * First step of buying a daily pass: the member picks a club (favourites first), then chooses a
 * pass for it.
 */
class DailyPassFragment : BackableNamedFragment(), SearchAdapter.SearchActions {

    /**
     * Identifies this screen to analytics through the overridden base-class member.
     */
    override val analyticsName: Analytics.Screen = Analytics.Screen.DAILY_PASS_CHOOSE_CLUB

    /**
     * Stays null until onCreateView runs with an attached activity. Every later use goes through a
     * safe call, so requests made without it are skipped.
     */
    private var viewModel: HomeTabDailyPassChooseClubViewModel? = null
    /**
     * Created once with the fragment and kept across view recreations; this fragment receives the
     * adapter's callbacks.
     */
    private val adapter = SearchAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an activity no view model is created and the list stays empty, but the layout is
        // still inflated below.
        activity?.application?.let { application ->
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
                )
            )[HomeTabDailyPassChooseClubViewModel::class.java].apply {
                // Updates stop when the view lifecycle ends. A null dataset is shown as an empty
                // list.
                clubDataset.observe(viewLifecycleOwner) { adapter.items = it ?: emptyList() }
                // The loader is looked up on each update, so a value that arrives while there is
                // no view is dropped. The emitted value is applied directly as the visibility
                // constant.
                showLoader.observe(viewLifecycleOwner) { view?.findViewById<LoadingBar>(R.id.loading)?.visibility = it }
            }
        }
        return inflater.inflate(R.layout.fragment_home_tab_daily_pass_choose_club, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.toolbarTitle)?.setText(R.string.daily_pass)
        // The back arrow goes through the activity's back dispatcher, so registered back callbacks
        // run just as they do for the system back key.
        view.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // The adapter is attached again each time the view is created, and a layout without this
        // list is tolerated.
        view.findViewById<RecyclerView>(R.id.clubList)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // Runs on every view creation, so the list reloads whenever the view is rebuilt.
        refreshClubs()
    }

    private fun refreshClubs() {
        // The string ids for all clubs and for favourite clubs are passed along with each reload
        // request.
        viewModel?.datasetChanged(R.string.all_clubs, R.string.favorite_clubs)
    }

    override fun onClubClicked(club: ClubModel) {
        startFragment(HomeTabChoosePassFragment().apply {
            // The club is passed as a Serializable under the key "CLUB", which the receiving
            // fragment must read with the same key.
            arguments = Bundle().apply { putSerializable("CLUB", club) }
        })
    }

    override fun onClubFavoriteToggled(club: ClubModel) {
        (activity as? HomeActivity)?.let {
            // The new state is the inverse of the club's current flag. Nothing is sent when the
            // host is not a HomeActivity.
            FavoriteManager.toggleClubFavorite(it, it.getRequestQueue(), club, !club.favorite())
        }
        // Runs right after the toggle call, whether or not a HomeActivity handled it.
        refreshClubs()
    }

    /**
     * This screen lists only clubs, so the interface's place, instructor and sub-topic callbacks
     * do nothing here.
     */
    override fun onPlaceSelected(place: Place) {}
    override fun onInstructorClicked(instructor: InstructorModel) {}
    override fun onSubTopicFavoriteToggled(model: SubTopicModel) {}
    override fun onSubTopicClicked(model: SubTopicModel) {}
    override fun onPlaceClicked(prediction: AutocompletePrediction) {}
}
