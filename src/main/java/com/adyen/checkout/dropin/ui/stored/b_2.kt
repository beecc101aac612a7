/*
 * A second click dispatcher of the same shape: caseIndex selects a branch and target is cast to
 * that branch's type, and the else branch treats target as a no-argument function and calls it.
 * The branches trigger the stored payment view model, copy a QR code string to the clipboard, and
 * apply and report the advanced filters. Others dismiss a dialog, navigate back, swap the daily
 * pass header, pick the five-point rating, or toggle the penalty rules section with an animated
 * chevron.
 */
package com.adyen.checkout.dropin.ui.stored

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.adyen.checkout.dropin.ui.viewmodel.PreselectedStoredPaymentViewModel as e_2
import com.adyen.checkout.dropin.ui.viewmodel.PreselectedStoredState as f
import com.adyen.checkout.qrcode.QRCodeComponent
import com.adyen.checkout.qrcode.QRCodeView as g_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.AdvancedFiltersDialog
import com.mimevik.app.controller.dialog.OnlinePtServiceDialog
import com.mimevik.app.controller.dialog.Setting
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.jaygoo.widget.RangeSeekBar
import kotlin.jvm.internal.k_2
import app.penalty.PenaltiesFragment
import androidx.transition.AutoTransition as a_2
import androidx.transition.AutoTransition as d_2
import androidx.transition.Transition as l_2
import androidx.transition.TransitionManager as m_2
import androidx.transition.TransitionSet as n_2
import androidx.transition.ChangeTransform

class b_2(
    val caseIndex: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseIndex) {
            // Stored Pyment Method from dropin
            0 -> {
                target as PreselectedStoredPaymentMethodFragment
                // ViewModelProvider(target) scopes the lookup to the fragment, so repeated clicks
                // reach the same view model instance while the fragment's store lives.
                ViewModelProvider(target)[e_2::class.java].payButtonClicked()
            }

            //! QR code
            1 -> {
                // getComponent is looked up by reflection on the base layout class and made
                // accessible before it is invoked on the view. A missing method throws, and a null
                // code string skips the copy entirely.
                target as g_2
                (com.adyen.checkout.components.ui.view.AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(target) as QRCodeComponent).getCodeString()?.let { code ->
                    val context: Context = target.context
                    val toastMessage = target.resources.getString(R.string.checkout_qr_code_copied_toast)
                    val clipboardManager = androidx.core.content.ContextCompat.getSystemService(context, ClipboardManager::class.java)
                    // With no clipboard service, neither the copy nor the toast happens; the toast
                    // only ever follows the setPrimaryClip call.
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("Pix Code", code))
                        if (toastMessage != null) {
                            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            //! Advanced Filter
            2 -> {
                target as AdvancedFiltersDialog
                // The block runs only when the view model, its advancedFilters and their current
                // value are all non-null. Otherwise the click saves nothing, reports nothing and
                // does not dismiss the dialog.
                target.fragment.viewModel?.advancedFilters?.peekValue()?.run {
                    // Each field falls back to the same default used in the settings list below
                    // when its widget is missing. For example, no distance bar gives 50f, which
                    // then equals its default and sends no event.
                    maxDistance = target.findViewById<RangeSeekBar>(R.id.distanceSeekBar)?.leftSeekBar?.e() ?: 50f
                    minPrice = target.findViewById<RangeSeekBar>(R.id.priceSeekBar)?.leftSeekBar?.e() ?: 0f
                    maxPrice = target.findViewById<RangeSeekBar>(R.id.priceSeekBar)?.rightSeekBar?.e() ?: 1000000f
                    restrictBrand = target.findViewById<SwitchCompat>(R.id.restrictBrandSwitch)?.isChecked ?: false
                    onlyCapacity = target.findViewById<SwitchCompat>(R.id.capacityOnlySwitch)?.isChecked ?: false
                    onlyAvailable = target.findViewById<SwitchCompat>(R.id.availableOnlySwitch)?.isChecked ?: false
                    k_2.b1(target.context, "app_event_search_advanced_filters_apply", Bundle())

                    // Only settings changed from their default are reported. With maxDistance 30f
                    // and minPrice 0f, the distance key is sent with 30f in its Bundle and min
                    // price is skipped. Floats and Booleans are stored under the key value.
                    listOf(
                        Setting(maxDistance, "app_event_advanced_filters_distance", 50f),
                        Setting(minPrice, "app_event_advanced_filters_min_price", 0f),
                        Setting(maxPrice, "app_event_advanced_filters_max_price", 1000000f),
                        Setting(onlyAvailable, "app_event_advanced_filters_available", false),
                        Setting(onlyCapacity, "app_event_advanced_filters_capacity", false),
                        Setting(restrictBrand, "app_event_advanced_filters_brand", false),
                    ).forEach { setting ->
                        if (setting.value != setting.defaultValue) {
                            k_2.b1(
                                target.context,
                                setting.key,
                                Bundle().apply {
                                    when (setting.value) {
                                        is Float -> putFloat("value", setting.value)
                                        is Boolean -> putBoolean("value", setting.value)
                                    }
                                },
                            )
                        }
                    }

                    // The filter object, now holding the widget values, is passed to
                    // updateAdvancedFilters before the dialog is dismissed.
                    target.fragment.viewModel?.updateAdvancedFilters(this)
                    target.dismiss()
                }
            }

            //! Close dialog
            3 -> {
                target as OnlinePtServiceDialog
                target.dismiss()
            }

            //! Back Button Class Details Fragment
            4 -> {
                target as ClassDetailsFragment
                // Goes through the activity's back dispatcher, so registered back callbacks run as
                // they would for a system back press; with no attached activity, nothing happens.
                target.activity?.onBackPressedDispatcher?.onBackPressed()
            }

            //! Transition for DailyPassFragment
            5 -> {
                target as DailyPassDetailsFragment
                (target.`_$_findCachedViewById`(R.id.titleTransition) as LinearLayout?)?.let { titleTransition ->
                    m_2.beginDelayedTransition(titleTransition, d_2())
                    (target.`_$_findCachedViewById`(R.id.titleContainer) as LinearLayout?)?.visibility = View.GONE
                    (target.`_$_findCachedViewById`(R.id.scpwdContainer) as LinearLayout?)?.visibility = View.VISIBLE
                }
            }

            //! Feedback
            6 -> {
                target as SendFeedbackFragment
                // Rating 5 for the happy option, one above the satisfied 4 passed in a_2.
                target.updateRatingSelection(R.id.feedback_happy_text, R.id.feedback_happy, R.drawable.sentiment_happy_selected, 5)
            }

            //! Penalties & Rules – expand/collapse
            7 -> {
                target as PenaltiesFragment
                val container = target.`_$_findCachedViewById`(R.id.penaltyRulesContainer) as LinearLayout?
                container?.let { c ->
                    val set = n_2()
                    val axisY: n_2 = a_2()
                    (target.`_$_findCachedViewById`(R.id.penaltyRulesRoot) as LinearLayout?)?.let { axisY.addTarget(it) }
                    set.addTransition(axisY)
                    val scale: l_2 = ChangeTransform()
                    (target.`_$_findCachedViewById`(R.id.penaltyRulesChevron) as ImageButton?)?.let { scale.addTarget(it) }
                    set.addTransition(scale)
                    // Visibility flips on each click, and the chevron rotation is then read from
                    // the new state. A visible root becomes GONE with rotation 90f, and a hidden
                    // one becomes VISIBLE with -90f.
                    m_2.beginDelayedTransition(c, set)
                    (target.`_$_findCachedViewById`(R.id.penaltyRulesRoot) as LinearLayout?)?.let { root ->
                        root.visibility = if ((target.`_$_findCachedViewById`(R.id.penaltyRulesRoot) as LinearLayout?)?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    }
                    (target.`_$_findCachedViewById`(R.id.penaltyRulesChevron) as ImageButton?)?.rotation =
                        if ((target.`_$_findCachedViewById`(R.id.penaltyRulesRoot) as LinearLayout?)?.visibility == View.VISIBLE) -90f else 90f
                }
            }

            //! Embedded WebView bottom button
            else -> {
                (target as () -> Unit).invoke()
            }
        }
    }
}
