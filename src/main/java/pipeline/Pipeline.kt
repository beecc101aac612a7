package pipeline

/**
 * Pairs a source of stored items with the sink that takes them on; a guarded section drains the
 * source into the sink.
 */
class Pipeline(val source: Source, val sink: Sink) {

    interface Source {
        fun loadAll(): List<Any?>
    }

    interface Sink {
        fun schedule(item: Any?, attempt: Int)
    }
}
