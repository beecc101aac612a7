/*
 * Adapts one object to five callback interfaces from AndroidX, Google Play tasks, the
 * datatransport runtime and the Adyen views, so a single instance can be passed wherever any of
 * them is expected. Each method casts target to the type it needs, and where a method has several
 * branches, the kind given at construction picks the branch. A target or argument of the wrong
 * type fails with ClassCastException at the cast. Several branches use reflection with
 * setAccessible to reach private fields and methods of library classes and change their state
 * directly. Nothing is kept between calls except the two constructor values.
 */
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
    androidx.arch.core.util.Function<Any?, Any?>, AdyenTextInputEditText.Listener,
    com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection<Any?>, com.google.android.gms.tasks.Continuation<Any?, Any?> {

    /**
     * Casts target to SQLiteDatabase, opens a transaction on it and returns null. Under the SQLite
     * API the caller then owns that transaction and must mark it successful and end it, because
     * nothing here does.
     */
    fun c(): Any? {
       target as SQLiteDatabase
        target.beginTransaction()
        return null
    }

    /**
     * Kind 7 forwards the task outcome to target. Any other kind treats target as FirebaseRemoteConfig and
     * returns whether the task succeeded.
     */
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? {

        when(kind){
            7 -> {
                // Bridges the incoming task into the source, so the source's own task settles with
                // the same result or exception.
                target as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                // On failure task.exception must be non-null, or the !! throws NullPointerException.
                if (task.isSuccessful) { target.setResult(task.result) }
                else target.setException(task.exception!!)
                return null
            }
            else -> {
                // Here the task's result is the activated config container. On success this branch
                // clears the in-memory and on-disk copies of the fetched configs, then replaces
                // the A/B testing experiments.
                target as com.google.firebase.remoteconfig.FirebaseRemoteConfig
                val activated: Boolean
                if (task.isSuccessful) {
                    // getDeclaredField reads a private field by name. If the library has no field
                    // with that name, NoSuchFieldException escapes this method.
                    val cacheClient = com.google.firebase.remoteconfig.FirebaseRemoteConfig::class.java.getDeclaredField("fetchedConfigsCache")
                        .apply { isAccessible = true }.get(target) as com.google.firebase.remoteconfig.internal.ConfigCacheClient
                    // Locks the cache client while its cached task is swapped for an already
                    // completed task that holds null, so the container cached earlier is no longer
                    // kept there.
                    synchronized(cacheClient) {
                        com.google.firebase.remoteconfig.internal.ConfigCacheClient::class.java.getDeclaredField("cachedContainerTask")
                            .apply { isAccessible = true }.set(cacheClient, com.google.android.gms.tasks.Tasks.forResult(null))
                    }
                    // Under the storage client's lock, the file named by its private fileName is
                    // deleted through its own context. deleteFile's Boolean result is ignored, so
                    // a file that is already gone is not an error.
                    val storageClient = com.google.firebase.remoteconfig.internal.ConfigCacheClient::class.java.getDeclaredField("storageClient")
                        .apply { isAccessible = true }.get(cacheClient) as com.google.firebase.remoteconfig.internal.ConfigStorageClient
                    synchronized(storageClient) {
                        val storageClass = com.google.firebase.remoteconfig.internal.ConfigStorageClient::class.java
                        val context = storageClass.getDeclaredField("context").apply { isAccessible = true }.get(storageClient) as android.content.Context
                        context.deleteFile(storageClass.getDeclaredField("fileName").apply { isAccessible = true }.get(storageClient) as String)
                    }
                    if (task.result != null) {
                        val experiments = (task.result as com.google.firebase.remoteconfig.internal.ConfigContainer).abtExperiments
                        val abtClient = com.google.firebase.remoteconfig.FirebaseRemoteConfig::class.java.getDeclaredField("firebaseAbt")
                            .apply { isAccessible = true }.get(target) as com.google.firebase.abt.FirebaseABTesting?
                        if (abtClient != null) {
                            try {
                                // invoke is called with a null receiver. This works only for a
                                // static method; on an instance method it would throw
                                // NullPointerException.
                                val toMaps = com.google.firebase.remoteconfig.FirebaseRemoteConfig::class.java
                                    .getDeclaredMethod("toExperimentInfoMaps", org.json.JSONArray::class.java).apply { isAccessible = true }
                                @Suppress("UNCHECKED_CAST")
                                val maps = (try { toMaps.invoke(null, experiments) } catch (e: java.lang.reflect.InvocationTargetException) { throw e.targetException }) as List<Map<String, String>>
                                abtClient.replaceAllExperiments(maps)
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
                    // activated is true whenever the task succeeded, even when the result was null
                    // or the experiment update failed and was only logged. It is false only for a
                    // failed task.
                    activated = true
                } else {
                    activated = false
                }
                return activated
            }
        }

    }

    /**
     * Runs as the body of a SynchronizationGuard critical section. It reads the Uploader's private
     * clientHealthMetricsStore, resets its client metrics and returns null, because the section
     * has no result to give back.
     */
    override fun execute(): Any? {

        target as com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
        (com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader::class.java.getDeclaredField("clientHealthMetricsStore")
            .apply { isAccessible = true }.get(target) as com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore)
            .resetClientMetrics()
        return null

    }


    /**
     * Kind 0 copies the text into the component state, calls notifyInputDataChanged(), then clears the
     * error on the bank account number layout. Other kinds hand the text to AddressFormInput.
     */
    override fun onTextChanged(editable: Editable) {

        // Both branches follow the same order: write the new text into the component's private
        // input data, call notifyInputDataChanged so it acts on the updated value, then clear the
        // field's error.
        when (kind) {

            0 -> {

                target as com.adyen.checkout.bacs.BacsDirectDebitInputView
                // getDeclaredMethod finds only methods declared on the exact class it is called
                // on, so getComponent is looked up on AdyenLinearLayout and then invoked on the
                // BACS view.
                val component = com.adyen.checkout.components.ui.view.AdyenLinearLayout::class.java.getDeclaredMethod("getComponent")
                    .apply { isAccessible = true }.invoke(target) as com.adyen.checkout.bacs.BacsDirectDebitComponent
                val state = com.adyen.checkout.bacs.BacsDirectDebitComponent::class.java.getDeclaredField("inputData")
                    .apply { isAccessible = true }.get(component) as com.adyen.checkout.bacs.BacsDirectDebitInputData
                state.bankAccountNumber = editable.toString()
                // Runs after the field write. Swapping the two steps would notify with the old
                // account number.
                com.adyen.checkout.bacs.BacsDirectDebitInputView::class.java.getDeclaredMethod("notifyInputDataChanged")
                    .apply { isAccessible = true }.invoke(target)
                (com.adyen.checkout.bacs.BacsDirectDebitInputView::class.java.getDeclaredField("binding").apply { isAccessible = true }
                    .get(target) as com.adyen.checkout.bacs.databinding.BacsDirectDebitInputViewBinding).textInputLayoutBankAccountNumber.setError(null)
            }
            else -> {
                // The edited text becomes houseNumberOrName on the address inside the card
                // component's private input data.
                target as AddressFormInput
                val cardComponent = AddressFormInput::class.java.getDeclaredField("component")
                    .apply { isAccessible = true }.get(target) as com.adyen.checkout.card.CardComponent
                (com.adyen.checkout.card.CardComponent::class.java.getDeclaredField("inputData").apply { isAccessible = true }
                    .get(cardComponent) as com.adyen.checkout.card.CardInputData).address.houseNumberOrName = editable.toString()
                AddressFormInput::class.java.getDeclaredMethod("notifyInputDataChanged").apply { isAccessible = true }.invoke(target)
                (AddressFormInput::class.java.getDeclaredMethod("getTextInputLayoutHouseNumber").apply { isAccessible = true }
                    .invoke(target) as com.google.android.material.textfield.TextInputLayout?)?.setError(null)
            }
        }



    }

    /**
     * Kind 0 expects an Application target and a Purchasable input. Any other kind expects an
     * BrireNexMainViewModel target and a String input.
     */
    override fun apply(input: Any?): Any? {

        // No state of its own: each branch passes the target and the cast input to a static helper
        // and returns what that helper gives back.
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

                // A null callback means no file chooser is waiting, so the result is dropped.
                if (target.fileChooserCallback != null) {

                    // Example: RESULT_OK with a picked URI yields a one-element array.
                    // RESULT_CANCELED, or RESULT_OK without a data URI, yields null, and that null
                    // is still delivered.
                    val results = if (result.resultCode == Activity.RESULT_OK) {
                        result.data?.data?.let { arrayOf(it) }
                    } else null

                    target
                        .fileChooserCallback
                        ?.onReceiveValue(results)
                    // Cleared after use so the same callback is never answered twice. The next
                    // chooser must set a new one.
                    target.fileChooserCallback = null
                }
            }
            1 -> {

                target as HomeTabMainFragment

                // The Boolean says whether notifications are enabled, so the header's disabled
                // flag gets its negation. For example, false here sets the flag to true.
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

                    // A successful crop with no content URI ends the handler without updating the
                    // picture.
                    val uri = cropResult.uriContent ?: return

                    target.viewModel?.updatePicture(uri)
                } else {
                    // The error's stack trace is always printed. It is shown to the user only when
                    // both a message and the fragment's context exist; otherwise the handler
                    // returns silently.
                    error.printStackTrace()
                    val message = error.message ?: return
                    val context = target.context ?: return
                    androidx.navigation.fragment.c_2.o(context, message).show()
                }

            }
        }
    }


}
