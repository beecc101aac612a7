package com.mimevik.app.controller.activity

import android.app.Activity
import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.text.Editable
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.adyen.checkout.card.ui.AddressFormInput
import com.adyen.checkout.components.ui.view.AdyenSwipeToRevealLayout
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.canhub.cropper.CropImageView
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.other.brirenex.regular.BrireNexMainViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsFragment
import com.mimevik.app.model.interfaces.Purchasable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.abt.AbtException
import org.json.JSONException

/**
 * Dispatches callbacks to [target]; [kind] selects the handler.
 */
class ActivityCallbackDispatcher constructor(
                                             val kind:Int,
                                             val target:Any):  ActivityResultCallback<Any?>,
    androidx.arch.core.util.Function<Any?, Any?>, AdyenTextInputEditText.Listener, AdyenSwipeToRevealLayout.b_2,
    BottomNavigationView.a_2, oa.a_2.a_3<Any?>, com.google.android.gms.tasks.Continuation<Any?, Any?> {

    /**
     * Target must be an SQLiteDatabase. This method only begins the transaction and always returns
     * null.
     */
    fun c(): Any? {
       target as SQLiteDatabase
        target.beginTransaction()
        return null
    }

    /**
     * Kind 7 forwards the task outcome to target. Any other kind treats target as xf.b_2 and
     * returns whether the task succeeded.
     */
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? {

        when(kind){
            7 -> {
                target as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                // On failure task.exception must be non-null, or the !! throws NullPointerException.
                if (task.isSuccessful) { target.setResult(task.result) }
                else target.setException(task.exception!!)
                return null
            }
            else -> {
                target as xf.b_2
                val activated: Boolean
                if (task.isSuccessful) {
                    val cacheClient = target.c
                    // Each client is locked on its own, one after the other; the two locks are
                    // never held together.
                    synchronized(cacheClient) {
                        cacheClient.c = com.google.android.gms.tasks.Tasks.forResult(null)
                    }
                    val storageClient = cacheClient.b
                    synchronized(storageClient) {
                        storageClient.a.deleteFile(storageClient.b)
                    }
                    // Null data after a successful task is only logged, and the result stays true.
                    if (task.result != null) {
                        val experiments = (task.result as yf.f).d
                        val abtClient = target.a
                        if (abtClient != null) {
                            // Parse and update failures are logged and swallowed, so they never
                            // change the returned true.
                            try {
                                abtClient.b(xf.b_2.b(experiments))
                            } catch (e: JSONException) {
                                Log.e("FirebaseRemoteConfig",
                                    "Could not parse ABT experiments from the JSON response.", e)
                            } catch (e: AbtException) {
                                Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e)
                            }
                        }
                    } else {
                        Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
                    }
                    activated = true
                } else {
                    activated = false
                }
                return activated
            }
        }

    }

    override fun v(): Any? {

        target as ma.i_2
        target.i.a()
        return null

    }


    /**
     * Kind 0 copies the text into the component state, calls h(), then clears the error on
     * target.c.h. Other kinds hand the text to AddressFormInput.d.
     */
    override fun onTextChanged(editable: Editable) {

        when (kind) {

            0 -> {

                target as d3.n_2
                val state = (target.getComponent() as d3.a_2).F
                state.b = editable.toString()
                target.h()
                target.c.h.setError(null)
            }
            else -> {
                AddressFormInput.d(target as AddressFormInput, editable)
            }
        }



    }

    /**
     * Kind 0 expects an Application target and a Purchasable input. Any other kind expects an
     * BrireNexMainViewModel target and a String input.
     */
    override fun apply(input: Any?): Any? {

        when (kind) {

            0 -> {
                target as Application
                return CheckoutFragmentViewModel.mapPurchasable(target, input as Purchasable)
            }
            else -> {

                target as BrireNexMainViewModel
                return BrireNexMainViewModel.charLeftTextFor(target, input as String)

            }
        }
    }




    /**
     * Kind 0 expects a PersonalTrainerActivity and an ActivityResult. Kind 1 expects a
     * HomeTabMainFragment and a Boolean. Any other kind expects a PersonalDetailsFragment and a
     * CropImageView.CropResult.
     */
    override fun onActivityResult(result: Any?) {

        when (kind) {

            0 -> {

                target as PersonalTrainerActivity
                result as ActivityResult

                if (target.fileChooserCallback != null) {

                    // A non-OK result, or one without a data URI, delivers null to the callback.
                    val results = if (result.resultCode == Activity.RESULT_OK) {
                        result.data?.data?.let { arrayOf(it) }
                    } else null

                    target
                        .fileChooserCallback
                        ?.onReceiveValue(results)
                    // The callback is cleared after one delivery, so each stored callback receives
                    // at most one value.
                    target.fileChooserCallback = null
                }
            }
            1 -> {

                target as HomeTabMainFragment

                // The result is the enabled state, so the flag is passed inverted.
                val isNotificationEnabled = result as Boolean

                target
                    .profileHeaderViewModel
                    .setShowNotificationsAreDisabled(!isNotificationEnabled)
            }

            else -> {
                target as PersonalDetailsFragment

                val cropResult = result as CropImageView.CropResult

                val error = cropResult.error
                if (error == null) {

                    // A successful crop with no URI is ignored.
                    val uri = cropResult.uriContent ?: return

                    target.viewModel?.updatePicture(uri)
                } else {
                    error.printStackTrace()
                    // With no message or no context, no toast is shown; the stack trace is still
                    // printed.
                    val message = error.message ?: return
                    val context = target.context ?: return
                    androidx.navigation.fragment.c_2.o(context, message).show()
                }

            }
        }
    }


}
