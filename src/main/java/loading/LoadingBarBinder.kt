package loading

import com.mimevik.app.ui.LoadingBar

/**
 * Binds an observed count of running requests to a loading bar; [name] names the value when it is
 * null.
 */
object LoadingBarBinder {
    @JvmStatic
    fun setLoadingState(value: Int?, name: String, loadingBar: LoadingBar) {
        loadingBar.loading = checkNotNull(value) { "$name must not be null" }
    }
}
