package app.ui.listeners

import android.view.View
import android.widget.CompoundButton

import com.adyen.checkout.bcmc.BcmcComponent
import com.adyen.checkout.bcmc.BcmcInputData
import com.adyen.checkout.bcmc.BcmcView
import com.adyen.checkout.bacs.BacsDirectDebitInputData
import com.adyen.checkout.bacs.databinding.BacsDirectDebitInputViewBinding
import com.adyen.checkout.components.ui.view.AdyenLinearLayout

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2

// type selects which of the merged checked callbacks this instance runs
class AccountConsentCheckedListener(
    val owner: AdyenLinearLayout<*, *, *, *>,
    val type: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (type) {
            0 -> {
                val style = owner as n_2
                (a_2::class.java.getMethod("getInputData\$bacs_release").invoke((AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(style) as a_2)) as BacsDirectDebitInputData).isAccountConsentChecked = isChecked
                val errorView: View = (n_2::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(style) as BacsDirectDebitInputViewBinding).textViewErrorConsentAccount
                // The error view is hidden while checked and shown while unchecked, and notifyInputDataChanged() runs
                // after the flag is stored.
                errorView.visibility = if (isChecked) 8 else 0
                n_2::class.java.getDeclaredMethod("notifyInputDataChanged").apply { isAccessible = true }.invoke(style)
            }
            else -> {
                val recurring = owner as BcmcView
                // The full input data is passed to inputDataChanged after the flag changes, so the component
                // reads the new state.
                val inputData = BcmcView::class.java.getDeclaredField("mCardInputData").apply { isAccessible = true }.get(recurring) as BcmcInputData
                inputData.isStorePaymentSelected = isChecked
                (AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(recurring) as BcmcComponent).inputDataChanged(inputData)
            }
        }
    }
}
