package androidx.activity

object l_2 {
    /** Fails with a NullPointerException when [value] is null. */
    @JvmStatic
    fun h(value: Any?) {
        java.util.Objects.requireNonNull(value)
    }
}
