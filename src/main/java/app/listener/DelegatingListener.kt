/*
 * Implements five unrelated callbacks in one class, and each one casts target to the type its job
 * needs, so a wrong target fails with a ClassCastException when the callback fires. Committed
 * input-method content becomes a receive-content payload for a view. A cursor of dropped events is
 * written to an event store. Two config stores are awaited together. Text edits are pushed into
 * payment form input data by reflection, and pull-to-refresh reloads a class details screen.
 */
package app.listener

import android.content.ClipData
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.core.view.ContentInfoCompat as g_2
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener as CommitContentListener
import androidx.core.view.inputmethod.InputContentInfoCompat as ContentInfoWrapper
import androidx.core.view.ViewCompat as x0_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.adyen.checkout.bcmc.BcmcView
import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardInputData
import com.adyen.checkout.card.CardView
import com.adyen.checkout.card.databinding.CardViewBinding
import com.adyen.checkout.card.ui.AddressFormInput
import com.adyen.checkout.components.ui.view.AdyenLinearLayout
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.util.ButtonCountdownTimer
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import config.ConfigManager
import config.StoresLoadedContinuation
import kotlin.jvm.internal.k_2
import com.adyen.checkout.blik.BlikComponent as RawInputComponent
import com.adyen.checkout.blik.BlikView as RawInputView
import com.adyen.checkout.blik.BlikInputData
import com.google.android.material.textfield.TextInputLayout
import store.EventStore
import com.google.android.gms.tasks.SuccessContinuation as ResultContinuation
import com.google.android.gms.tasks.Task as AsyncResult
import com.google.android.gms.tasks.Tasks as AsyncResults

// One class for several callbacks; `kind` picks the text-change body, `target` is the object the callback works on.
class DelegatingListener(val kind: Int, val target: Any) : CommitContentListener, AdyenTextInputEditText.Listener,
    SwipeRefreshLayout.OnRefreshListener, EventStore.Function<Any?, Any?>, ResultContinuation<Any?, Any?> {

    /**
     * On API 25 and up, when the flags have bit value 1 set, permission on the content is
     * requested before use, and a failure refuses the content by returning false.
     */
    override fun onCommitContent(contentInfo: ContentInfoWrapper, i: Int, bundle: Bundle?): Boolean {
        val view = target as View
        var extras = bundle
        if (Build.VERSION.SDK_INT >= 25) {
            if ((i and 1) != 0) {
                try {
                    contentInfo.requestPermission()
                } catch (iae: Exception) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", iae)
                    return false
                }
                val `object` = contentInfo.unwrap() as InputContentInfo
                // The caller's bundle is copied, not written into, and a null bundle becomes a
                // fresh one.
                extras = if ((extras == null)) Bundle() else Bundle(extras);
                extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", `object`)
            }
        }
        contentInfo.let {
            val clip = ClipData(it.description, ClipData.Item(it.contentUri))
            val builder: g_2.Builder = g_2.Builder(clip, 2)
            builder.setLinkUri(it.linkUri)
            builder.run { setExtras(extras) }
            // performReceiveContent returns the part the view left unconsumed, so null means
            // everything was taken and the method reports true.
            return x0_2.performReceiveContent(view, builder.build()) == null
        }
    }

    /**
     * Each cursor row is read as an int from column 0 and a file name from column 1, and a
     * MESSAGE_TOO_OLD drop is recorded for it. An empty cursor records nothing, and the result is
     * always null.
     */
    override fun apply(t: Any?): Any? {
        val x = target as EventStore
        val cursor = t as Cursor
        while (cursor.moveToNext()) {
            val index = cursor.getInt(0)
            val fileName = cursor.getString(1)
            x.recordDroppedEvent(index, LogEventDropped.Reason.MESSAGE_TOO_OLD, fileName)
        }
        return null
    }

    /**
     * The incoming task is ignored. Both stores' tasks are fetched, and the continuation runs on
     * the manager's executor once both finish, whether they succeeded or failed.
     */
    override fun then(task: Any?): AsyncResult<Any?> {
        val manager = target as ConfigManager
        val primary = manager.primaryStore.get()
        val secondary = manager.secondaryStore.get()
        val combined = AsyncResults.whenAllComplete(primary, secondary)
        val continuation = StoresLoadedContinuation(manager, primary, secondary)
        return combined.continueWithTask(manager.executor, continuation)
    }

    override fun onTextChanged(editable: Editable) {
        when (kind) {
            // Kind 1 hands the edit straight to the view's private expiry-date lambda.
            1 -> {
                BcmcView::class.java.getDeclaredMethod("lambda\$initExpiryDateInput\$2", Editable::class.java).apply { isAccessible = true }.invoke(target as BcmcView, editable)
            }

            // Kind 2 stores the text as the social security number, notifies the view so the
            // component sees it, then clears the field's error.
            2 -> {
                val t = target as CardView
                // The $card_release suffix is Kotlin's name for an internal member, so getMethod
                // finds it as a public method.
                val state = CardComponent::class.java.getMethod("getInputData\$card_release").invoke(AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(t) as CardComponent) as CardInputData
                state.socialSecurityNumber = editable.toString()
                CardView::class.java.getDeclaredMethod("notifyInputDataChanged").apply { isAccessible = true }.invoke(t)
                (CardView::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(t) as CardViewBinding).textInputLayoutSocialSecurityNumber.setError(null)
            }

            // The target is a static synthetic lambda, so the receiver is null and the form is
            // passed as the first argument.
            3 -> {
                AddressFormInput::class.java.getDeclaredMethod("initPostalCodeInput\$lambda-17\$lambda-15", AddressFormInput::class.java, Editable::class.java).apply { isAccessible = true }.invoke(null, target as AddressFormInput, editable)
            }

            else -> {
                // Any other kind, 0 included, takes the code from the field's raw value rather
                // than from the editable passed in.
                val t = target as RawInputView
                val text = (RawInputView::class.java.getDeclaredField("mBlikCodeEditText").apply { isAccessible = true }.get(t) as AdyenTextInputEditText).rawValue
                val inputData = RawInputView::class.java.getDeclaredField("mBlikInputData").apply { isAccessible = true }.get(t) as BlikInputData
                inputData.blikCode = text
                (AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(t) as RawInputComponent).inputDataChanged(inputData)
                (RawInputView::class.java.getDeclaredField("mBlikCodeInput").apply { isAccessible = true }.get(t) as TextInputLayout).setError(null)
            }
        }
    }

    /**
     * Also clears the spinner, resets the refresh state and refetches the details.
     */
    override fun onRefresh() {
        val t = target as ClassDetailsFragment
        // listOfNotNull drops views that are not found, so the timer gets zero to two views.
        val timer = ButtonCountdownTimer(
            ArrayList(listOfNotNull(
                t.`_$_findCachedViewById`(R.id.tryAgainButton),
                t.`_$_findCachedViewById`(R.id.pullToRefresh)
            ))
        )
        timer.start()
        t.loadingAnimation = timer
        (t.`_$_findCachedViewById`(R.id.pullToRefresh) as SwipeRefreshLayout?)?.isRefreshing = false
        t.resetRefreshState()
        t.logInfo("pullToRefresh")
        t.fetchClassDetails(null)
        // Skipped when the fragment has no activity.
        t.activity?.apply { k_2.b1(this, "app_event_class_refresh", Bundle().apply { putString("source", "pull_to_refresh") }) }
    }
}
