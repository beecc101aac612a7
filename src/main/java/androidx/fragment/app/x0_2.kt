package androidx.fragment.app

/**
 * Holder type that the API service registry hands out.
 */
class x0_2
