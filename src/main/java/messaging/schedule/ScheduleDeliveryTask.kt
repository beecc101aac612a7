/*
 * Asks the owner's store to schedule a deliverable when type and content are both non-null, and
 * logs the outcome through the owner's logger under its tag. The result is the store's id, or null
 * when scheduling fails or a required value is missing.
 */
package messaging.schedule

import java.util.concurrent.Callable

/**
 * Schedules a deliverable with the owner's store and returns its id, or null when it was not scheduled.
 */
public class ScheduleDeliveryTask(

    private val owner : MessageScheduler,

    private val type          : String?,

    private val content       : String?,

    private val target     : String?

)  : Callable<Long?> {

    override fun call(): Long? {

        var theResult : Long? = null

        val scheduler = owner

        val TAG = scheduler.logTag

        val logger = scheduler.log

        val type = type

        val content = content

        // Only type and content are required, so target may be passed to the store as null.
        if ( type != null && content != null ) {

            val id = scheduler.store.schedule( type, content, target )

            // The store's id counts as success only when positive, so an id of zero or less yields
            // null.
            if ( id > 0 ) {

                theResult = id

                logger.debug( TAG, String.format( "%s scheduled for delivery. id: %d", type, id ) )

            } else {

                logger.error( TAG, String.format( "%s NOT scheduled for delivery!", type ) )

            }

        } else {

            logger.error( TAG, "All deliverable must provide not null values for type and content.")

        }

        return theResult

    }


}
