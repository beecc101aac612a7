/*
 * Hosts a tabbed screen whose page at index 1 is a sessions list pager and whose other pages are
 * first-page fragments. On view creation it builds the main view model and a profile header view
 * model with the same factory, wires up their observers, and then inflates the layout. On resume
 * it passes the page title to NoAccountManager.redirect.
 */
package app.tabmain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.tabpage.ActivityTabFirstPageFragment
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabactivity.main.ActivityTabMainViewModel
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerFragment
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderObservers
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.viewModel.MinimalProfileHeaderViewModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class ActivityTabMainFragment: TabLayoutFragment<ActivityTabMainViewModel>(),
    ProfileHeaderObservers {

    /**
     * Stays null until onCreateView finds a ParentAppCompatActivity host; viewModel and onResume
     * both read it, so either can see null.
     */
    var mainViewModel: ActivityTabMainViewModel? = null
    override val analyticsName = Analytics.Screen.ACTIVITIES_MAIN
    override fun getLoader() = ProfileHeaderObservers.ProfileHeaderHelpers.findLoadingBar(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as? ParentAppCompatActivity)?.application?.let { application ->
            mainViewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, resources)
            ).get(ActivityTabMainViewModel::class.java)

            observeViewModel()

            val viewModelProfileHeaderLocal =  ViewModelProvider(this,
                LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, resources)
            ).get(MinimalProfileHeaderViewModel::class.java)

            // This fragment is passed both as itself and as the ProfileHeaderObservers
            // implementation; the header view model is kept only through the provider, not in a
            // field.
            ProfileHeaderObservers.ProfileHeaderHelpers.observeViewModel(this, this, viewModelProfileHeaderLocal)
        }

        // Passing false uses the container only for layout params and leaves attaching the view to
        // the fragment manager.
        return inflater.inflate(R.layout.fragment_activity_tab_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHomepageMessage(h: HomepageMessageTypeEnum) = Unit
    override val showBackButton = false
    override fun onResume() {
        super.onResume()
        // Falls back to the unknown string when mainViewModel or its pageTitle is null, for
        // example if onCreateView had no ParentAppCompatActivity host.
        NoAccountManager.redirect(this, mainViewModel?.pageTitle ?: getString(R.string.unknown), false)
    }

    override fun createPageFragment(index: Int): Fragment {
        // Only index 1 gets the sessions pager, with 1 stored under "index"; any other index, such
        // as 0 or 2, gets a new ActivityTabFirstPageFragment.
        return if(index == 1) {
            ActivityTabSessionsListPagerFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                }
            }
        } else {
            ActivityTabFirstPageFragment()
        }
    }

    /**
     * This is a getter, not a stored copy, so it returns null before onCreateView assigns
     * mainViewModel and the current instance afterward.
     */
    override val viewModel get() = mainViewModel
}
