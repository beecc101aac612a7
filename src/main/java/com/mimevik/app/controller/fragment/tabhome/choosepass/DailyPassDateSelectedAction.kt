package com.mimevik.app.controller.fragment.tabhome.choosepass

import android.content.Intent
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.model.DailyPassModel
import java.io.Serializable

/**
 * Starts the checkout for the daily pass on the chosen date
 */
class DailyPassDateSelectedAction(private val fragment: HomeTabChoosePassFragment,
                                  private val dailyPass: DailyPassModel) : (Long) -> Unit {
    override fun invoke(date: Long) {
        // copy leaves the pass held by this action unchanged, so a second selection starts from
        // the original.
        val newPass = dailyPass.copy(chosenStartTime = date)
        val activity = fragment.activity ?: return
        val launcher = fragment.resultLauncher
        val intent = Intent(activity, CheckoutActivity::class.java)
        intent.putExtra("purchasable", newPass)
        // The cast selects the Serializable overload, so the reservation extra is present but
        // null.
        intent.putExtra("reservation", null as Serializable?)
        // The checkout result returns through the fragment's resultLauncher.
        launcher?.launch(intent)
    }
}
