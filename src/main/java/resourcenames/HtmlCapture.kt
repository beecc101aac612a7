package resourcenames

/**
 * HTML captured from web views, by the name of the request that asked for it.
 */
internal class HtmlCapture {
    val collectedHtml: MutableMap<String, String> = HashMap()

    class Request(val name: String)
}
