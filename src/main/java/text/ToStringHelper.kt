package text

object ToStringHelper {

    /**
     * Appends each part in order, for example ("@", "android", ":", "id") gives "@android:id".
     */
    @JvmStatic
    fun appendAll(builder: StringBuilder, vararg parts: String) {
        for (part in parts) {
            builder.append(part)
        }
    }
}
