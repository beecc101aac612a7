package transform

/** A mapping function for Transformations.map. */
typealias Transformer = androidx.arch.core.util.Function<Any?, Any?>
