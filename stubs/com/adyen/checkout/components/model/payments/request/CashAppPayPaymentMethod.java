// Stand-in for Adyen Checkout 4.12+ CashAppPayPaymentMethod (not in the served 4.8.0): the Cash App Pay payment method details of a payment request.
package com.adyen.checkout.components.model.payments.request;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adyen.checkout.core.exception.ModelSerializationException;
import com.adyen.checkout.core.model.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CashAppPayPaymentMethod extends PaymentMethodDetails {

    public static final String PAYMENT_METHOD_TYPE = "cashapp";

    private static final String STORED_PAYMENT_METHOD_ID = "storedPaymentMethodId";

    public static final Creator<CashAppPayPaymentMethod> CREATOR = new Creator<>(CashAppPayPaymentMethod.class);

    @NonNull
    public static final Serializer<CashAppPayPaymentMethod> SERIALIZER = new Serializer<CashAppPayPaymentMethod>() {

        @NonNull
        @Override
        public JSONObject serialize(@NonNull CashAppPayPaymentMethod modelObject) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt(TYPE, modelObject.getType());
                jsonObject.putOpt(STORED_PAYMENT_METHOD_ID, modelObject.getStoredPaymentMethodId());
            } catch (JSONException e) {
                throw new ModelSerializationException(CashAppPayPaymentMethod.class, e);
            }
            return jsonObject;
        }

        @NonNull
        @Override
        public CashAppPayPaymentMethod deserialize(@NonNull JSONObject jsonObject) {
            final CashAppPayPaymentMethod paymentMethod = new CashAppPayPaymentMethod();
            paymentMethod.setType(jsonObject.optString(TYPE, null));
            paymentMethod.setStoredPaymentMethodId(jsonObject.optString(STORED_PAYMENT_METHOD_ID, null));
            return paymentMethod;
        }
    };

    /**
     * Only the stored payment method id is kept and serialised here, while Adyen's class also
     * holds and writes the grant id, on-file grant id, customer id and cashtag, so a request built
     * with this stub lacks those fields.
     */
    private String storedPaymentMethodId;

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        JsonUtils.writeToParcel(dest, SERIALIZER.serialize(this));
    }

    @Nullable
    public String getStoredPaymentMethodId() {
        return storedPaymentMethodId;
    }

    public void setStoredPaymentMethodId(@Nullable String storedPaymentMethodId) {
        this.storedPaymentMethodId = storedPaymentMethodId;
    }
}
