package app.ui.listeners

import android.view.View
import android.widget.CompoundButton

import com.adyen.checkout.bcmc.BcmcComponent

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2

// type selects which of the merged checked callbacks this instance runs
class AccountConsentCheckedListener(
    val owner: t3.a_2,
    val type: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (type) {
            0 -> {
                val style = owner as n_2
                (style.getComponent() as a_2).F.f_3 = isChecked
                val errorView: View = style.c.l
                // The error view is hidden while checked and shown while unchecked, and h() runs
                // after the flag is stored.
                errorView.visibility = if (isChecked) 8 else 0
                style.h()
            }
            else -> {
                val recurring = owner as com.adyen.checkout.bcmc.k_2
                // The full input data is passed to D after the flag changes, so the component
                // reads the new state.
                recurring.k.d = isChecked
                (recurring.getComponent() as BcmcComponent).D(recurring.k)
            }
        }
    }
}
