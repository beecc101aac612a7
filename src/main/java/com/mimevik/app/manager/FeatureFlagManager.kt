/*
 * Creates the app's single Split feature-flag client and reports when its flag data arrives.
 * initialize builds a factory keyed by the stored user's email, or by a placeholder when no user
 * is stored. It uses a local factory when the API key is "localhost". It then attaches ready and
 * update listeners that pass the current time and "split_updated_at" to c_2.w. On readiness it
 * resolves the webview flag and invokes onFlagReady only if the flag comes out true. Any exception
 * during setup leaves sharedClient null, so every reader has to cope with a missing client.
 */
package com.mimevik.app.manager

import android.content.Context
import com.mimevik.app.util.AppEnv
import com.mimevik.app.util.storage.constant.UserStorage
import io.split.android.client.SplitClient
import io.split.android.client.SplitClientConfig
import io.split.android.client.SplitFactory
import io.split.android.client.SplitFactoryBuilder as m_2
import io.split.android.client.api.Key
import io.split.android.client.events.SplitEventTask
import io.split.android.client.localhost.LocalhostSplitFactory
import storage.StorageProvider
import androidx.navigation.fragment.c_2
import io.split.android.client.events.SplitEvent
import java.util.Date

object FeatureFlagManager {

    /**
     * Each flag pairs its remote key with the value used when the treatment matches none of the
     * recognised strings.
     */
    enum class FeatureFlag(val key: String, val fallback: Boolean) {
        UNIQUE_EMAIL_V2("feature_flag_unique_email_v2",false),
        DELETE_ACCOUNT("feature_flag_delete_account", true),
        CHECKOUT_TIMER("feature_flag_checkout_timer", false),
        QR_CHECK_OUT_RELOAD("feature_flag_qr_check_out_reload", false),
        IN_APP_RATING("feature_flag_in_app_rating", false),
        WEBVIEW("feature_flag_flexibleUI_webview", false),
        WEBVIEW_DEBUG_TOOLS("feature_flag_webview_debug_tools", false),
        MEDALLIA("feature_flag_medallia_survey", false),
    }

    /**
     * Stays null until initialize returns successfully, and stays null if setup throws;
     * FragmentHistoryManager reads it on every fragment transaction.
     */
    var sharedClient: SplitClient? = null

    /**
     * Invoked once the client is ready, if the webview flag is enabled.
     */
    var onFlagReady: (() -> Unit)? = null

    fun initialize(applicationContext: Context) {
        sharedClient = try {

            val apiKey = AppEnv.env.splitApiKey
            StorageProvider.let { storageProvider ->
                val userEmail = UserStorage.getUser(applicationContext)?.email ?: "skip_user"

                val key = Key(userEmail)

                val config = SplitClientConfig.builder().build()
                // Factory creation runs under the builder class's lock, so concurrent initialize
                // calls build one factory at a time.
                val factory: SplitFactory = synchronized(m_2::class.java) {
                    // A "localhost" key selects a factory built from the raw email string instead
                    // of the Key object.
                    if (apiKey == "localhost") {
                        LocalhostSplitFactory(
                            userEmail, applicationContext, config
                        )
                    } else {
                        m_2.build(apiKey, key, config, applicationContext)
                    }
                }
                factory.client().also { client ->
                    client.on(SplitEvent.SDK_READY, object : SplitEventTask() {
                        override fun onPostExecution(client: SplitClient) {
                            val currentTimeMillis = Date().time
                            c_2.w(applicationContext, currentTimeMillis, "split_updated_at")
                        }

                        override fun onPostExecutionView(client: SplitClient) {
                            val flag = FeatureFlag.WEBVIEW
                            // Reads through sharedClient rather than the callback's client. If
                            // that is still null, the treatment is null and falls to the fallback,
                            // which for WEBVIEW is false, so onFlagReady is not called.
                            val treatment = sharedClient?.getTreatment(flag.key)
                            val isOnSched: Boolean = when (treatment) {
                                "" -> true
                                "" -> false
                                else -> flag.fallback
                            }
                            if (isOnSched) {
                                onFlagReady?.invoke()
                            }
                        }
                    })

                    client.on(SplitEvent.SDK_UPDATE, object : SplitEventTask() {
                        override fun onPostExecution(client: SplitClient) {
                            val currentTimeMillis = Date().time
                            c_2.w(applicationContext, currentTimeMillis, "split_updated_at")
                        }

                        // Updates only refresh the timestamp; onFlagReady does not run again.
                        override fun onPostExecutionView(client: SplitClient) {}
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

}
