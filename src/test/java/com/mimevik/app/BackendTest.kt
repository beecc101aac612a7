package com.mimevik.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Spinner
import androidx.lifecycle.LiveData
import backend.BackendServer
import backend.BackendState
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Base of the tests that run the app against the backend replacement: the app as Android hosts it,
 * and the backend started afresh from its seed for each test.
 */
@RunWith(AppTestRunner::class)
@Config(application = HostedApplication::class)
abstract class BackendTest {

    val app get() = RuntimeEnvironment.getApplication() as HostedApplication

    @Before
    fun startBackend() {
        BackendServer.start()
        BackendServer.reset()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    fun <T> LiveData<T>.watch(): LiveData<T> = apply { observeForever { } }

    /** Runs the looper until the view with [id] shows, and returns it. */
    fun Activity.waitFor(id: Int): View {
        settle { findViewById<View>(id)?.isShown == true }
        return findViewById(id)
    }

    companion object {
        /** The backend replacement's in-memory state, to check what the app's requests changed. */
        internal fun backendState(): BackendState = ReflectionHelpers.getStaticField(BackendServer::class.java, "state")

        /** Runs the main looper while the app's requests go out, until [done] or [tries] rounds of 50 ms pass. */
        fun settle(tries: Int = 160, done: () -> Boolean = { false }) {
            repeat(tries) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(50)
            }
        }

        /**
         * Robolectric gives Resources the system class loader, which cannot load the framework's
         * class-named progress drawables inside the sandbox (a default ProgressBar's, as the lists'
         * pagination loader makes): [activity]'s Resources get the sandbox's.
         */
        fun useSandboxClassLoader(activity: Activity) {
            for (res in listOf(activity.resources, activity.baseContext.resources, activity.application.resources)) {
                ReflectionHelpers.setField(res, "mClassLoader", BackendTest::class.java.classLoader)
                ReflectionHelpers.setField(res, "mDrawableInflater", null)
            }
        }

        /** Picks the country with [code] in the shown country dialog and continues. */
        fun pickCountry(code: String) {
            val dialog = ShadowDialog.getLatestDialog() as AuthChooseCountryDialog
            // the spinner's first row is the prompt
            dialog.findViewById<Spinner>(R.id.countryPicker)!!.setSelection(dialog.adapter.countries.indexOfFirst { it.code == code } + 1)
            settle(60)
            dialog.findViewById<View>(R.id.continueButton)!!.performClick()
            settle(60)
        }

        /** Clicks the nearest clickable holder of the first shown view with [text]; false if none shows yet. */
        fun tap(root: View, text: String): Boolean {
            val found = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            var view: View? = found.firstOrNull { it.isShown } ?: return false
            while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
            return view?.performClick() ?: false
        }
    }
}
