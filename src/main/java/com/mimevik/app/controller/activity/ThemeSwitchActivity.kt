/*
 * Lets the user follow the device theme or pick a light or dark one. On create, the saved
 * "dark_mode" value is read and shown by selectTheme. selectTheme checks a radio button and
 * enables or disables both choices. The light and dark rows call applyTheme, which passes the
 * choice on, applies it through the theme manager and refreshes the controls. Views are fetched
 * through a cache, and a configuration change restarts the screen.
 */
package com.mimevik.app.controller.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.fragment.c_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.celebrityfitness.R.id as ViewIds
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.k_2
import storage.StorageProvider
import theme.ThemeManager as TheManager

class ThemeSwitchActivity : ParentAppCompatActivity() {

    override fun getAnalyticsScreen(): Analytics.Screen? {
        return Analytics.Screen.SETTINGS_DARK_MODE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Restart the screen so it is drawn with the new configuration
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_switch)
        (findCachedView(ViewIds.toolbarTitle) as TextView?)?.text = getString(R.string.dark_mode)
        (findCachedView(ViewIds.backButton) as ImageButton?)?.let { button -> k_2.S0(button) { finish() } }
        // A failed read or a non-String value leaves null, which is then shown as "default".
        var themeValue: String? = null
        try {
            val currentTheme = object : TypeToken<String>() {}.type
            themeValue = StorageProvider.get(applicationContext, "dark_mode", currentTheme) as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // selectTheme runs before the toggle's listener is attached, so checking the toggle for
        // "default" here does not fire ToggleCheckedListener.
        selectTheme(themeValue ?: "default")
        (findCachedView(ViewIds.deviceSettingsToggle) as SwitchCompat?)
            ?.setOnCheckedChangeListener(ToggleCheckedListener(0, this))
        // Light theme selection
        (findCachedView(ViewIds.lightThemeButton) as LinearLayout?)
            ?.let { layout -> k_2.S0(layout) { applyTheme("light") } }
        // Dark theme selection
        (findCachedView(ViewIds.darkThemeButton) as LinearLayout?)
            ?.let { layout -> k_2.S0(layout) { applyTheme("dark") } }
    }

    /**
     * Checks the dark radio button when isDark is true, the light one otherwise
     */
    private fun setRadioChecked(isDark: Boolean) {
        (findCachedView(ViewIds.darkThemeRadioButton) as RadioButton?)?.isChecked = isDark
        (findCachedView(ViewIds.lightThemeRadioButton) as RadioButton?)?.isChecked = !isDark
    }

    /**
     * Each row and its radio button are switched together. "default" disables all four while the
     * device theme is followed.
     */
    fun setThemeButtonsEnabled(enabled: Boolean) {
        (findCachedView(ViewIds.darkThemeButton) as LinearLayout?)?.isEnabled = enabled
        (findCachedView(ViewIds.darkThemeRadioButton) as RadioButton?)?.isEnabled = enabled
        (findCachedView(ViewIds.lightThemeButton) as LinearLayout?)?.isEnabled = enabled
        (findCachedView(ViewIds.lightThemeRadioButton) as RadioButton?)?.isEnabled = enabled

    }

    fun applyTheme(theme: String) {
        // The "dark_mode" key passed here is the same key onCreate reads from StorageProvider.
        c_2.w(this, theme, "dark_mode")
        TheManager.applyTheme(theme)
        selectTheme(theme)
    }

    /**
     * Any value other than "light", "dark" or "default" changes nothing. For "default", the radio
     * buttons mirror UiUtils.isDarkTheme instead of a saved choice.
     */
    private fun selectTheme(theme: String) {
        when (theme) {
            "light" -> {
                setRadioChecked(false)
                setThemeButtonsEnabled(true)
            }

            "dark" -> {
                setRadioChecked(true)
                setThemeButtonsEnabled(true)
            }

            "default" -> {
                (findCachedView(ViewIds.deviceSettingsToggle) as SwitchCompat?)?.isChecked = true
                setRadioChecked(UiUtils.isDarkTheme(this))
                setThemeButtonsEnabled(false)
            }
        }
    }

    /**
     * Only non-null views are cached, so a missing id is looked up again on each call, while a
     * view found once is reused.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    private fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: findViewById<View?>(viewId)?.also { viewCache[viewId] = it }
    }
}
