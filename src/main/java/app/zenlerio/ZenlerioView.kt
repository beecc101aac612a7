package app.zenlerio

import android.content.Context
import android.util.AttributeSet
import com.adyen.checkout.components.GenericComponentState
import com.adyen.checkout.components.model.payments.request.MBWayPaymentMethod
import com.adyen.checkout.components.ui.view.AdyenLinearLayout

/**
 * The phone-number form of [ZenlerioComponent]. Its layout is not in the tree, so the view parts are left
 * to a subclass; the component and the localized context are public for [PhoneFocusListener].
 */
abstract class ZenlerioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AdyenLinearLayout<ZenlerioPhoneValidator, ZenlerioPaymentMethod, GenericComponentState<MBWayPaymentMethod>, ZenlerioComponent>(
    context,
    attrs,
    defStyleAttr,
) {

    public override fun getComponent(): ZenlerioComponent = super.getComponent()

    public override fun getLocalizedContext(): Context = super.getLocalizedContext()
}
