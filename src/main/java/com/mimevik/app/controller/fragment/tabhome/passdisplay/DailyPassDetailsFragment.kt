/*
 * Shows one daily pass and lets the user use or cancel it. onCreateView builds the view model and
 * registers LiveData observers before the layout is inflated. onViewCreated then reads the pass
 * from the arguments and calls bindViews, which fills the status texts and the details card and
 * sets the click and slide handlers. A completed slide opens a confirmation dialog that runs
 * UseDailyPassAction, while the cancel button asks the view model for the cancel fee; that result
 * or its error opens CancelBookingDialog through showCancellationDialog. Success results pop the
 * screen through the back dispatcher, and failures reset the slider or show a toast.
 */
package com.mimevik.app.controller.fragment.tabhome.passdisplay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.CancelBookingDialog
import com.mimevik.app.controller.dialog.ConfirmDailyPassUsageDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabDailyPassDisplayViewModel
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import com.ncorti.slidetoact.SlideToActView

class DailyPassDetailsFragment : BackableNamedFragment() {
    companion object {
        const val ZERO = 0
    }

    /**
     * Stays null when the fragment has no activity or application at onCreateView. Every later
     * call goes through ?., so it then does nothing.
     */
    var viewModel: HomeTabDailyPassDisplayViewModel? = null
    /**
     * Set in onViewCreated from the "MY_DAILY_PASS" argument. When that argument is absent it
     * keeps its previous value, and bindViews falls back to defaults such as the unknown club and
     * date texts.
     */
    var dailyPass: DailyPassModel? = null

    override val analyticsName get() = Analytics.Screen.DAILY_PASS_DETAILS

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Generate the ViewModel object.
        activity?.application?.let { application ->
            VolleySingleton.getInstance(application).requestQueue.let { queue ->
                viewModel = ViewModelProvider(
                    this,
                    LokaliseAwareViewModelFactory(application, queue, resources)
                ).get(HomeTabDailyPassDisplayViewModel::class.java)

                // The observers are tied to viewLifecycleOwner, so they stop delivering once the
                // view is destroyed, and the requireView() calls inside them run while a view
                // exists.
                viewModel?.let {
                    // onSlideComplete compares the value written here with 0 to decide whether a
                    // slide may open the confirmation dialog.
                    it.showLoader.observe(viewLifecycleOwner) { show ->
                        requireView().findViewById<LoadingBar>(R.id.loading)?.loading = show
                    }
                    // A successful use leaves this screen.
                    it.useDailyPassResult.observe(viewLifecycleOwner) {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                    it.useDailyPassError.observe(viewLifecycleOwner) {
                        // Resetting returns the slider to its start, so the user can slide again
                        // after a failed use.
                        requireView().findViewById<SlideToActView>(R.id.swipeButton)?.resetSlider()
                    }
                    it.cancelDailyPassResult.observe(viewLifecycleOwner) {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                    // The error is shown only through its toString text, and nothing else on
                    // screen changes.
                    it.cancelDailyPassError.observe(viewLifecycleOwner) { error ->
                        context?.let { ctx ->
                            Toast.makeText(ctx, error.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }
                    // The cancel dialog opens here, after getCancelFee answers, not directly from
                    // the cancel button.
                    it.getCancelFeeResult.observe(viewLifecycleOwner) { result ->
                        showCancellationDialog(result)
                    }
                    it.getCancelFeeError.observe(viewLifecycleOwner) {
                        // A failed fee lookup still opens the dialog, with a default
                        // CancellationDataModel built from the null argument.
                        showCancellationDialog(null)
                    }
                }
            }
        }

        return inflater.inflate(R.layout.fragment_home_tab_daily_pass_display, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If getSerializableCompat yields null, for example when the key is missing, dailyPass is
        // left unchanged.
        arguments?.let { bundle ->
            UiUtils.getSerializableCompat(
                bundle, "MY_DAILY_PASS", DailyPassModel::class.java
            )?.let {
                dailyPass = it
            }
        }

        // This must follow the argument read, because bindViews reads dailyPass for every
        // decision.
        bindViews()

        requireView().findViewById<LinearLayout>(R.id.swipeLayout)?.let {
            // A null pass counts as not attendable. INVISIBLE, unlike GONE, keeps the swipe area's
            // space in the layout.
            val set = dailyPass?.isAttendable() ?: false
            it.visibility = when (set) {
                true -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }
    }

    fun bindViews() {
        // Nothing at all is bound when the fragment has no context.
        context?.let { ctx ->

            requireView().findViewById<TextView>(R.id.toolbarTitle).let { tv ->
                tv?.text = getString(R.string.daily_pass)
            }

            requireView().findViewById<ImageButton>(R.id.backButton)?.let { ibb ->
                ibb.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
            }

            val cancelButtonContainer =
                requireView().findViewById<LinearLayout>(R.id.cancelButtonContainer)
            val upcoming = dailyPass?.upcoming() ?: false
            // A pass that is not upcoming, or a null pass, removes the cancel row from the layout
            // entirely.
            cancelButtonContainer?.visibility = when (upcoming) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            // Main controlling switch.
            val firstStatus = requireView().findViewById<TextView>(R.id.firstStatus)
            // Both texts are made visible first because the final else branch hides them. A
            // repeated bindViews would otherwise leave them hidden.
            firstStatus?.visibility = View.VISIBLE
            val secondStatus = requireView().findViewById<TextView>(R.id.secondStatus)
            secondStatus?.visibility = View.VISIBLE

            val used = dailyPass?.used() ?: false
            val unwaiting = dailyPass?.upcoming() ?: false
            // Comparing with == false makes a null pass count as not waiting. For example,
            // upcoming true and isAttendable false give waiting true, while upcoming true and
            // attendable true give false.
            val waiting =
                unwaiting && dailyPass?.isAttendable() == false
            val expired = dailyPass?.expired() ?: false

            // The branches are checked in the order used, waiting, expired, so a pass that matches
            // several shows only the first. An upcoming attendable pass reaches the else branch
            // and shows no status, only the slider.
            if (used) {
                val date = dailyPass?.getFormattedAttendedDate(ctx)
                val time = dailyPass?.getFormattedAttendedTime(ctx)

                firstStatus?.text = getString(R.string.thank_you_for_coming)
                secondStatus?.text = getString(R.string.this_daily_pass_has_been_used_x, date, time)
            } else if (waiting) {
                val date = dailyPass?.getFormattedDate(ctx)

                firstStatus?.text = getString(R.string.this_daily_pass_will_be_available_on_x, date)
                secondStatus?.text = getString(R.string.a_slider_will_appear_on_the_d_day)
            } else if (expired) {
                val date = dailyPass?.getFormattedDate(ctx)

                firstStatus?.text = getString(R.string.oops_daily_pass_expired)
                secondStatus?.text = getString(R.string.it_was_available_on_x, date)
            } else {
                firstStatus?.visibility = View.GONE
                secondStatus?.visibility = View.GONE
            }

            // Should only be rendered when upcoming is true.
            requireView().findViewById<LinearLayout>(R.id.cancelButtonContainer)
                ?.setOnClickListener {
                    // If the booking, its id or the activity is missing, the tap does nothing.
                    dailyPass?.booking?.id?.toInt()?.let { id -> activity?.let { viewModel?.getCancelFee(it, id) } }
                }

            // Swipe to checkin button active.
            requireView().findViewById<SlideToActView>(R.id.swipeButton)?.onSlideCompleteListener =
                object : SlideToActView.OnSlideCompleteListener {
                    override fun onSlideComplete(view: SlideToActView) {
                        // The slide is acted on only when the slider is not activated and the
                        // loading value equals 0. A missing LoadingBar gives null, which never
                        // equals 0.
                        if (!view.isActivated && requireView().findViewById<LoadingBar>(R.id.loading)?.loading == 0) {
                            activity?.let { activity ->
                                ConfirmDailyPassUsageDialog(
                                    activity,
                                    getString(R.string.use_daily_pass_confirm_message),
                                    {
                                        // A new action object is created for each confirmation and
                                        // given this fragment.
                                        UseDailyPassAction(this@DailyPassDetailsFragment).invoke()
                                    },
                                    {
                                        // Declining the confirmation resets the slider so it can
                                        // be slid again.
                                        view.resetSlider()
                                    }).show()
                            }
                        }
                    }
                }

            //--- Daily pass details card
            requireView().findViewById<TextView>(R.id.toolbarTitle).let { tv ->
                tv?.text = dailyPass?.name ?: getString(R.string.daily_pass)
            }

            // Invoice number, price paid, club name and purchase date.
            requireView().findViewById<LinearLayout>(R.id.invoiceContainer).let {
                // The row is hidden by default and shown only when the pass has a purchase
                // reference.
                it?.visibility = View.GONE
                dailyPass?.purchaseReference()?.let { text ->
                    it?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.invoiceText)?.text = text
                }
            }
            requireView().findViewById<LinearLayout>(R.id.paidPriceContainer).let {
                it?.visibility = View.GONE
                // The price is converted to a Double and formatted with the pass's country code.
                // The row stays hidden when there is no price or no activity.
                dailyPass?.purchasePricePaid()?.let { price ->
                    activity?.let { activity ->
                        UiUtils.formatPrice(
                            activity, price.toDouble(), dailyPass?.countryCode()
                        ).let { formattedPrice ->
                            it?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.paidPriceText).let { tv ->
                                tv?.text = formattedPrice
                            }
                        }
                    }
                }

            }

            // -1 is passed when there is no pass. If fromClubId finds no club, the name falls back
            // to the unknown text.
            val clubId = dailyPass?.clubId ?: -1
            val club = ClubModel.fromClubId(ctx, clubId)
            requireView().findViewById<TextView>(R.id.clubNameText).let { tv ->
                tv?.text = club?.name() ?: getString(R.string.unknown)
            }

            requireView().findViewById<TextView>(R.id.dateText)?.let { tv ->
                tv.text = dailyPass?.getFormattedDate(ctx) ?: getString(R.string.unknown)
            }

            // With no club the drawable passed is null, which clears the image.
            requireView().findViewById<ImageView>(R.id.clubIcon)?.let { iv ->
                iv.setImageDrawable(
                    club?.iconDrawable(
                        ctx
                    )
                )
            }

            // The SCPWD controls are set up only when the stored country code, lowercased, equals
            // the compared literal. A null country code never matches.
            if (UserStorage.getCountryCode(ctx)?.lowercase() == "") {
                UserStorage.getUser(ctx)?.let { user ->
                    if (!user.scpwdNumber.isNullOrBlank()) {
                        requireView().findViewById<TextView>(R.id.scpwdTextView).text =
                            user.scpwdNumber
                        requireView().findViewById<TextView>(R.id.scpwdButton)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.scpwdContainer)
                            ?.setOnClickListener {
                                ScpwmUpdateDialog(requireActivity(),
                                    { },
                                    { }).show()
                            }
                        requireView().findViewById<TextView>(R.id.scpwdButton)
                            ?.setOnClickListener {
                                ScpwmUpdateDialog(requireActivity(),
                                    { },
                                    { }).show()
                            }
                    }
                }
            }
        }
    }

    internal fun showCancellationDialog(cancellationModel: CancellationDataModel?) {
        // A null argument, as sent by the fee error observer, becomes a default model, so the
        // dialog still has a model to build its message from.
        val model = cancellationModel ?: CancellationDataModel()

        // No dialog appears without an activity and a pass. Confirming runs CancelDailyPassAction,
        // and dismissing does nothing.
        activity?.let { activity ->
            dailyPass?.let { dailyPass ->
                CancelBookingDialog(activity,
                    getString(R.string.cancel_booking),
                    model.getMessage(activity, dailyPass),
                    getString(R.string.yes_cancel_my_booking),
                    {
                        // Confirm callback.
                        CancelDailyPassAction(this@DailyPassDetailsFragment).invoke()
                    },
                    {
                    }).show()
            }
        }
    }
}
