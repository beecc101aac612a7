/*
 * Stores the amount consent checkbox state in the BACS component's input data. It shows the amount
 * consent error text only while the box is unchecked, then notifies the view, so the change is
 * reported after the flag is stored.
 */
package app.ui.listeners

import android.view.View
import android.widget.CompoundButton
import com.adyen.checkout.bacs.BacsDirectDebitInputData
import com.adyen.checkout.bacs.databinding.BacsDirectDebitInputViewBinding
import com.adyen.checkout.components.ui.view.AdyenLinearLayout

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2

class AmountConsentCheckedListener(val owner: n_2) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val style = owner
        val c2 = AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(style) as a_2
        val checkedListener = a_2::class.java.getMethod("getInputData\$bacs_release").invoke(c2) as BacsDirectDebitInputData
        checkedListener.isAmountConsentChecked = isChecked
        val errorView: View = (n_2::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(style) as BacsDirectDebitInputViewBinding).textViewErrorConsentAmount
        // 8 is View.GONE and 0 is View.VISIBLE, so checking hides the error and unchecking shows
        // it at once, without waiting for validation.
        errorView.visibility = if (isChecked) 8 else 0
        n_2::class.java.getDeclaredMethod("notifyInputDataChanged").apply { isAccessible = true }.invoke(style)
    }
}
