package app.ui.listeners

import android.view.View
import android.widget.CompoundButton

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2

class AmountConsentCheckedListener(val owner: n_2) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val style = owner
        val c2 = style.getComponent() as a_2
        val checkedListener = messaging.schedule.F
        checkedListener.e = isChecked
        val errorView: View = style.c.m
        // 8 is View.GONE and 0 is View.VISIBLE, so the error view shows only while the box is
        // unchecked.
        errorView.visibility = if (isChecked) 8 else 0
        style.h()
    }
}
