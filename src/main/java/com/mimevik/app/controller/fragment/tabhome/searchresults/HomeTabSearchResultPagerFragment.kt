/*
 * Search-results pager screen. onCreateView builds the view model through the factory and runs a
 * one-shot initializer that plugs it into the parent HomeTabSearchResultViewModel, using the topic
 * group from the arguments, or closes the fragment. It then binds the model's LiveData to the
 * swipe-refresh layout, error message and try-again button. Class clicks either open details or go
 * to the parent model.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.getSerializableCompat
import com.mimevik.app.util.setOnSafeClickListener
import com.mimevik.app.util.volley.VolleySingleton
import kotlinx.android.synthetic.main.fragment_home_tab_search_result_pager.*

class HomeTabSearchResultPagerFragment : BookableListPagerFragment<HomeTabSearchResultViewModel, HomeTabSearchResultFragment, HomeTabSearchResultPagerViewModel>() {

  // Stays null until onCreateView runs with an attached application.
  override var viewModel: HomeTabSearchResultPagerViewModel? = null

  private val analyticsScreen = Analytics.Screen.SEARCH_RESULTS

  override val analyticsName: Analytics.Screen
    get() = analyticsScreen

  // One-shot hook: set in onCreate, run in onCreateView, and reset to a no-op after its first run,
  // so a recreated view does not plug the parent again.
  private var modelInitializer: (HomeTabSearchResultPagerViewModel) -> Unit = {}

  override fun onCreate(savedInstanceState: Bundle?) {
    // The lambda is only stored here; it runs later, from onCreateView, once the view model
    // exists.
    modelInitializer = { model ->
      var delegated = false
      arguments?.getSerializableCompat("topicGroup", TopicGroupModel::class.java)?.let { topicGroup ->
        (tabLayoutViewModel as HomeTabSearchResultViewModel?)?.let { parentModel ->
          model.plugParent(parentModel, topicGroup)
          // This is set only when both the topic group argument and the parent view model are
          // present.
          delegated = true
        }
      }
      // Prevent plugParent from being called again
      modelInitializer = {}
      // Close when the topic group or the parent view model is missing
      if (!delegated) {
        forceFinishFragment()
      }
    }
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Without an activity or application, no view model is made and the layout is inflated with no
    // bindings.
    activity?.application?.let { application ->

      val viewModel = ViewModelProvider(
          this,
          LokaliseAwareViewModelFactory(
              application,
              VolleySingleton.getInstance(application).requestQueue,
              resources
          )
      )[HomeTabSearchResultPagerViewModel::class.java]

      // This runs before any observer is attached, so the model is already linked to its parent
      // when its LiveData is first bound.
      modelInitializer.invoke(viewModel)

      // Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed and
      // are added again on the next onCreateView.
      viewModel.pullToRefreshEnabled.observe(
          viewLifecycleOwner,
          Observer {
              swipeRefreshLayout.isEnabled = it
          }
      )
      viewModel.errorMessageText.observe(
          viewLifecycleOwner,
          Observer {
              errorMessage?.text = it
          }
      )
      viewModel.errorMessageVisibility.observe(
          viewLifecycleOwner,
          Observer {
              errorMessage?.visibility = it
          }
      )
      viewModel.tryAgainButtonVisibility.observe(
          viewLifecycleOwner,
          Observer {
              tryAgainButton?.visibility = it
          }
      )
      viewModel.tryAgainButtonText.observe(
          viewLifecycleOwner,
          Observer {
              // The emitted value must be a String, or the cast throws.
              tryAgainButton?.text = it as String
          }
      )
      // Any emission, whatever its value, sends a HomeActivity host to the penalty screen tagged
      // "search_results"; other hosts ignore it.
      viewModel.searchRequestError.observe(
          viewLifecycleOwner,
          Observer {
              (activity as? HomeActivity)?.navigateToPenalty("search_results")
          }
      )
      // The model observes the fragment's own lifecycle, not the view's.
      lifecycle.addObserver(viewModel)
      this.viewModel = viewModel
      // This has to come after this.viewModel is assigned, because the base class reads it.
      observeViewModel()
    }
    return inflater.inflate(R.layout.fragment_home_tab_search_result_pager, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    tryAgainButton
        ?.setOnSafeClickListener {
          // Retries by running the same refresh as pull-to-refresh; this is skipped while the
          // fragment has no activity.
          activity?.let { viewModel?.onPullToRefresh(it) }
        }
  }

  // Exposes the pager model as its base type; it is null before onCreateView.
  val bookableListPagerViewModel: BookableListPagerViewModel?
    get() {
      return viewModel
    }

  // Rebooking is handled by the parent tab view model and does nothing when that model is absent.
  fun onClickedClass(classModel: ClassModel) {
    (tabLayoutViewModel as HomeTabSearchResultViewModel?)?.onRebookClass(classModel)
  }

  fun setOnClickedListener(classModel: ClassModel) {

    // Past classes that were not booked only show a toast; past booked classes still open their
    // details.
    if (classModel.isPast && !classModel.isBooked()) {
      activity?.let { activeActivity ->
        Toast.makeText(activeActivity, R.string.old_class, Toast.LENGTH_SHORT)
            .show()
      }
      return
    }
    ClassDetailsFragment().also {
      // The class is passed as a Serializable under the "class" key.
      it.arguments = Bundle().also { bundle -> bundle.putSerializable("class", classModel) }
      startFragment(it)
    }
  }

  // classModel is not used; this navigates the same way a search error does.
  fun onClassDoublePositiveButton(classModel: ClassModel) {
    (activity as? HomeActivity)?.navigateToPenalty("search_results")

  }
}
