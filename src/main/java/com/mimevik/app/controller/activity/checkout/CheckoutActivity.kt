/*
 * Hosts the checkout flow in a single-fragment layout and drives it from
 * CheckoutActivityViewModel. onCreate reads a Purchasable and an optional class reservation from
 * the intent extras, creates the view model, and wires its LiveData to the tax-identification
 * dialogs and to CheckoutSwitchObserver. The TIN and passport dialogs send the entered value back
 * through checkCountryRequirementThailand. onDestroy releases the payment reservation and the
 * back-press callback.
 */
package com.mimevik.app.controller.activity.checkout

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.dialog.taxidentificationnumber.TaxIdentificationNumberDialog
import com.mimevik.app.controller.dialog.taxidentificationpassport.TaxIdentificationPassportDialog
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ReserveClassResponse
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton

class CheckoutActivity : ParentAppCompatActivity() {

  /**
   * This stays null until onCreate finds a valid purchasable and an application, and every later
   * call goes through ?. so a missing model is ignored.
   */
  var viewModel: CheckoutActivityViewModel? = null
  private var backPressedCallback: OnBackPressedCallback? = null

  companion object {
    private const val DEFAULT_STATE = 0

    /**
     * This lives in the companion so the LiveData observer passes the activity explicitly. A false
     * value does nothing, so a dialog already on screen is not dismissed.
     */
    fun handleTinDialog(checkoutActivity: CheckoutActivity, showTinDialog: Boolean) {
      if (showTinDialog) {
        val taxIdentificationNumberDialog = TaxIdentificationNumberDialog(
            checkoutActivity,
            resultCallback = { tinDialog, disableButtons ->
              // 0 submits the TIN, 1 switches to passport entry, 2 cancels the checkout
              when (disableButtons) {
                0 -> {
                  tinDialog.dismiss()

                  // The TIN is parsed to a Long and sent with "-1" in the passport slot.
                  checkoutActivity.viewModel?.checkCountryRequirementThailand(
                      tinDialog.tinText.toString().toLong(), "-1")
                }

                1 -> {
                  // The TIN dialog stays open under the passport dialog, which dismisses it only
                  // when a passport is submitted.
                  checkoutActivity.showPassportDialog(tinDialog)
                }

                2 -> {
                  tinDialog.dismiss()

                  checkoutActivity.finish()
                }
              }
            },
            dismissCallback = {
              checkoutActivity.trackCurrentScreen()
            }
        )

        taxIdentificationNumberDialog.show()
      }
    }
  }

  override fun getAnalyticsScreen(): Analytics.Screen? = null

  /**
   * Takes the TIN dialog that opened it, or null when the view model asks for passport entry
   * directly.
   */
  fun showPassportDialog(taxIdentificationNumberDialog: TaxIdentificationNumberDialog?) {
    val taxIdentificationPassportDialog = TaxIdentificationPassportDialog(
        this,
        onResult = { passportDialog, disableButtons ->
          // 0 submits the passport number, 2 closes the dialog
          when (disableButtons) {
            0 -> {
              passportDialog.dismiss()
              taxIdentificationNumberDialog?.dismiss()

              // This mirrors the TIN path: -1 fills the numeric slot and the passport text is
              // passed as a string.
              viewModel?.checkCountryRequirementThailand(-1,
                  passportDialog.passportNumber.toString())
            }

            2 -> {
              passportDialog.dismiss()
            }
          }
        },
        dismissCallback = {
          taxIdentificationNumberDialog?.trackScreenView()
        })

    taxIdentificationPassportDialog.show()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_fragment_only)

    backPressedCallback = object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        val fragmentManager = supportFragmentManager

        // Back first pops within the fragment stack via navigateBack, and the activity finishes
        // only when navigateBack reports there is nothing to go back to.
        if (!navigateBack(fragmentManager, null, false)) {
          finish()
        }
      }
    }.also {
      onBackPressedDispatcher.addCallback(this, it)
    }

    intent?.extras?.let { extras ->
      val purchasable = UiUtils.getSerializableCompat(extras, "purchasable", Purchasable::class.java)

      // Purchasables priced at -1.0 are rejected
      (if (purchasable?.price() == -1.0) null else purchasable)?.let { purchasableLet ->
        val extras = this.intent?.extras
        val reservation = extras?.let {
          UiUtils.getSerializableCompat(it, "reservation", ReserveClassResponse::class.java)
        }
        val reservedFor = reservation?.reservedFor

        androidx.navigation.fragment.c_2.w(this, null, "selected_billing_address")

        application?.let { application1 ->
          viewModel = ViewModelProvider(this,
              LokaliseAwareViewModelFactory(application1,
                  VolleySingleton.Companion.getInstance(application1).requestQueue, resources))[CheckoutActivityViewModel::class.java].apply {
            showTinDialog.observe(this@CheckoutActivity) {
              handleTinDialog(this@CheckoutActivity, it)
            }
            showPassportDialog.observe(this@CheckoutActivity) {
              if (it) {
                this@CheckoutActivity.showPassportDialog(null)
              }
            }
            openCheckout.observe(this@CheckoutActivity,
                CheckoutSwitchObserver(DEFAULT_STATE, this@CheckoutActivity, purchasableLet))
            setPurchasable(purchasableLet)
            reservedFor?.let {
              setReservation(it.toLong())
            }
            checkCountryRequirement()
          }
        }

        // Returning here skips the finish below. Missing extras, a -1.0 price or no purchasable
        // fall through and close the activity, while a null application still returns without a
        // view model.
        return
      }
    }

    finish()
  }

  override fun onDestroy() {
    // Releases the payment hold on every destroy, including configuration changes, as long as a
    // view model was created.
    viewModel?.unreserveForPayment()
    backPressedCallback?.remove()

    super.onDestroy()
  }
}
