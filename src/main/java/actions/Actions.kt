package actions

/** An action without an argument; its result is passed on where a caller needs one. */
typealias VoidAction = () -> Any?

/** An action on one value (a model, a view, a text or options) with a result of type R. */
typealias ClassModelAction<T, R> = (T) -> R
