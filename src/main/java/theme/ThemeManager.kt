package theme

import android.app.UiModeManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

/**
 * Applies the stored theme choice: "light", "dark", or "default" (follow the system).
 */
object ThemeManager {

    var uiModeManager: UiModeManager? = null

    fun applyTheme(theme: String) {
        val (delegateMode, uiMode) = when (theme) {
            "light" -> AppCompatDelegate.MODE_NIGHT_NO to UiModeManager.MODE_NIGHT_NO
            "dark" -> AppCompatDelegate.MODE_NIGHT_YES to UiModeManager.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM to UiModeManager.MODE_NIGHT_AUTO
        }
        // From API 31 the system keeps the app's night mode itself, also for its splash screen.
        if (Build.VERSION.SDK_INT >= 31) {
            uiModeManager?.setApplicationNightMode(uiMode)
        }
        AppCompatDelegate.setDefaultNightMode(delegateMode)
    }
}
