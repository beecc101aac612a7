package resourcenames

import android.webkit.ValueCallback

/** Stores the HTML delivered to this callback under the request's name. */
internal class HtmlCallback<T>(private val owner: HtmlCapture, private val key: HtmlCapture.Request) : ValueCallback<T> {

    override fun onReceiveValue(value: T) {
        // A later value for the same name replaces the earlier one.
        owner.collectedHtml[key.name] = value as String
    }
}
