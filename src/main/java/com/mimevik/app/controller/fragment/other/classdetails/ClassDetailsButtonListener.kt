/*
 * Routes taps on the class status buttons to actions on the owning ClassDetailsFragment, which
 * supplies the class model, dialogs and navigation. Book now, save and book for price all call
 * fragment.book(); cancel picks a dialog, a cancel-fee request or a refetch based on the loaded
 * class. Waitlist joining goes through fragment.performBookingAction with three helper callback
 * objects. Removing from the waitlist, confirming use and booking again do nothing while the
 * fragment has no activity.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.os.Bundle
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeCheckoutResponseListener
import com.mimevik.app.controller.dialog.CancelWaitlistDialog
import com.mimevik.app.controller.dialog.ConfirmClassUsageDialog
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.ui.ClassStatusButtons
import com.mimevik.app.ui.LoadingBar

class ClassDetailsButtonListener(val fragment: ClassDetailsFragment) : ClassStatusButtons.StatusListener {

  override fun onBookNow() {
    fragment.book()
  }

  override fun onSave() {
    fragment.book()
  }

  override fun onPurchasePendingTap() {
    fragment.openBrireNex()
  }

  override fun onBookForPrice() {
    fragment.book()
  }

  override fun onCancel() {
    val fetchedClassModel = fragment.classModel
    // Only a loaded, booked class can be cancelled; a missing or unbooked model falls through to
    // refetching the class details.
    if (fetchedClassModel != null && fetchedClassModel.isBooked()) {
      // Soft-bookable classes skip the fee lookup and open the cancellation dialog with an empty
      // CancellationDataModel.
      if (fetchedClassModel.isSoftbookable) {
        val data = CancellationDataModel()
        fragment.showCancellationDialog(data)
      } else {
        // Without a booking id, or when the activity is not a ParentAppCompatActivity, the tap
        // does nothing.
        fetchedClassModel.booking?.id?.let { bookingId ->
          (fragment.activity as? ParentAppCompatActivity)?.let { parentAppCompatActivity ->
            val loadingBar = fragment.view?.findViewById<LoadingBar>(R.id.loading)
            loadingBar?.incrementLoading()
            // The request carries the fragment's name as its Volley tag, so requests can be
            // cancelled by tag.
            parentAppCompatActivity.getRequestQueue().add(WebServiceManager.api().booking.getCancelFee(parentAppCompatActivity, bookingId.toInt(),
                                                                                                HomeCheckoutResponseListener(2, fragment),
                                                                                                ClassCancelSwitchErrorListener(fragment, parentAppCompatActivity))
                                                       .apply { setTag(fragment.name()) })
          }
        }
      }
    } else {
      fragment.fetchClassDetails(null)
    }
  }

  override fun onJoinWaitlist() {
    // Users without an account are redirected, using the class details title, instead of joining.
    if (NoAccountManager.hasNoAccount(fragment)) {
      NoAccountManager.redirectWithTitleResource(fragment, R.string.class_details, true)
    } else {
      fragment.performBookingAction(ClassDetailsFragmentWaitlist1(WebServiceManager.instance.classApi), "joinWaitlist",
                                ClassDetailsFragmentWaitlist2(fragment), ClassDetailsFragmentWaitlist3(fragment))
    }
  }

  override fun onRemoveFromWaitlist() {
    // Removal waits for the user's choice in the dialog, whose confirm and dismiss handlers
    // receive the fragment.
    fragment.activity?.let { activity ->
      CancelWaitlistDialog(activity, WaitlistCancellationDialogAction(fragment),
                           WaitlistCancellationDismissAction(fragment)).show()
    }
  }

  override fun onSwipeComplete() {
    fragment.activity?.let { activity ->
      val confirmCallback = ClassConfirmationAction(fragment)
      val cancelCallback = ClassConfirmationDismissAction(fragment)
      // Using the class after a swipe still needs explicit confirmation in a dialog.
      ConfirmClassUsageDialog(activity, fragment.getString(R.string.use_class_confirm_message),
                              confirmCallback, cancelCallback).show()
    }
  }

  override fun onBookAgain() {
    fragment.activity?.let { activity ->
      val classSubTopic = fragment.classModel?.program
      val club = fragment.classModel?.club(activity)
      val instructor = fragment.classModel?.instructors?.firstOrNull()
      // These serializable values become the arguments of the search results fragment; each may be
      // null, and the instructor is the first listed one.
      val model = Bundle().apply {
        putSerializable("subTopic", classSubTopic)
        putSerializable("location", club)
        putSerializable("instructor", instructor)
      }

      // A second bundle holds only the display names and goes with the book-again event key rather
      // than to the next screen.
      val bundle = Bundle().apply {
        putString("subtopic_name", classSubTopic?.name())
        putString("club_name", club?.name())
        putString("instructor_name", instructor?.name())
      }
      kotlin.jvm.internal.k_2.b1(activity, "app_event_tap_book_again_button", bundle)
      fragment.startFragment(HomeTabSearchResultFragment().apply { arguments = model },
                             FragmentHistoryManager.Animate.FORWARD)
    }
  }
}
