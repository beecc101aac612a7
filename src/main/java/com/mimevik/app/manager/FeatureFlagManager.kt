package com.mimevik.app.manager

import android.content.Context
import com.mimevik.app.util.AppEnv
import com.mimevik.app.util.storage.constant.UserStorage
import eh.m_2
import storage.StorageProvider
import androidx.navigation.fragment.c_2
import io.split.android.client.events.SplitEvent
import java.util.Date

object FeatureFlagManager {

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

    var sharedClient: eh.f? = null

    /**
     * Invoked once the client is ready, if the webview flag is enabled.
     */
    var onFlagReady: (() -> Unit)? = null

    fun initialize(applicationContext: Context) {
        sharedClient = try {

            val apiKey = AppEnv.env.splitApiKey()
            StorageProvider.instance.let { storageProvider ->
                val userEmail = UserStorage.getUser(applicationContext)?.email ?: "skip_user"

                val key = fh.a_2(userEmail)

                val config = eh.g_2.a_2().a()
                val factory: eh.l_2 = synchronized(m_2::class.java) {
                    if (apiKey == "localhost") {
                        mh.e_2(
                            applicationContext, config, userEmail
                        )
                    } else {
                        eh.q_2(apiKey, key, config, applicationContext)
                    }
                }
                factory.a().also { client ->
                    client.d(SplitEvent.SDK_READY, object : ih.f {
                        override fun a(client: eh.f) {
                            val currentTimeMillis = Date().time
                            c_2.w(applicationContext, currentTimeMillis, "split_updated_at")
                        }

                        override fun b(client: eh.f) {
                            val flag = FeatureFlag.WEBVIEW
                            val treatment = sharedClient?.b(flag.key)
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

                    client.d(SplitEvent.SDK_UPDATE, object : ih.f {
                        override fun a(client: eh.f) {
                            val currentTimeMillis = Date().time
                            c_2.w(applicationContext, currentTimeMillis, "split_updated_at")
                        }

                        override fun b(client: eh.f) {}
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

}
