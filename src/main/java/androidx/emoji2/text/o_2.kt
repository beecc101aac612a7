package androidx.emoji2.text

import com.mimevik.app.util.livedataktx.PeekableLiveData

/**
 * Loader counter: each request adds 1 when it starts and -1 when it ends, so the loader shows while
 * the count is above 0.
 */
object o_2 {
    @JvmStatic
    fun c(current: Int?, delta: Int, liveData: PeekableLiveData<in Int>) {
        liveData.value = (current ?: 0) + delta
    }
}
