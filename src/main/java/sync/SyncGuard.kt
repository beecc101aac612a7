package sync

/**
 * A guard under which sections of work run one at a time.
 */
interface SyncGuard {

    /** One guarded piece of work; run() yields its result. */
    interface Section {
        fun run(): Any?
    }
}
