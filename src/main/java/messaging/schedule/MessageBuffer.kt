package messaging.schedule

import android.database.Cursor
import android.util.Log
import androidx.collection.ArrayMap
import com.google.android.gms.internal.measurement.ConfigurationContentLoader
import java.util.Collections
import com.google.android.gms.tasks.SuccessContinuation as Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Task as PendingTask
import topics.TokenClient
import topics.TopicRequest

/**
 * Wraps a single [value] whose meaning depends on how the instance is used:
 * an [ArrayList] for collecting spread elements, a [LogConfig] for logging,
 * a [ConfigurationContentLoader] for reading key/value rows, or a topic name
 * for subscribing through a [TokenClient].
 */
class MessageBuffer : Continuation<Any?, Void> {

    /**
     * Each method casts this value to the type it expects, so calling a method meant for another
     * kind of value throws ClassCastException.
     */
    val value : Any?

    constructor( value : Any? ) {
        this.value = value
    }

    /**
     * An Int argument picks this constructor over the Any? one, so a capacity never becomes the
     * value itself.
     */
    constructor( capacity : Int ) {
        value = ArrayList<Any?>( capacity )
    }

    constructor( config : LogConfig ) {
        value = config
    }

    fun add( element : Any? ) {
        ( value as ArrayList<Any?> ).add( element )
    }

    /**
     * Appends every element of an array, collection, iterable or iterator; null is ignored.
     */
    fun addSpread( elements : Any? ) {
        if ( elements == null ) {
            return
        }
        val list = value as ArrayList<Any?>
        if ( elements is Array<*> ) {
            if ( elements.size > 0 ) {
                // Growing once up front avoids repeated resizing while the array is copied in.
                list.ensureCapacity( list.size + elements.size )
                Collections.addAll( list, *elements )
            }
        } else if ( elements is Collection<*> ) {
            list.addAll( elements )
        } else if ( elements is Iterable<*> ) {
            for ( element in elements ) {
                list.add( element )
            }
        } else {
            // Maps and strings are neither Iterable nor Iterator, so they reach this throw.
            if ( elements !is Iterator<*> ) {
                throw UnsupportedOperationException( "Don't know how to spread " + elements.javaClass.toString() )
            }
            // This drains the iterator; it has no elements left afterwards.
            while ( elements.hasNext() ) {
                list.add( elements.next() )
            }
        }
    }

    /**
     * Log a [message] to logcat at [Log.DEBUG] priority.
     *
     * @param tag the log tag
     * @param message the message
     */
    fun debug( tag : String, message : String ) {
        // A message passes only at or above minPriority, then log also checks disabled. With
        // minPriority at Log.INFO, debug is dropped while warn and error pass.
        if ( ( value as LogConfig ).minPriority <= Log.DEBUG ) {
            log( Log.DEBUG, tag, message )
        }
    }

    /**
     * Log a [message] to logcat at [Log.ERROR] priority.
     *
     * @param tag the log tag
     * @param message the message
     */
    fun error( tag : String, message : String ) {
        if ( ( value as LogConfig ).minPriority <= Log.ERROR ) {
            log( Log.ERROR, tag, message )
        }
    }

    /**
     * Log a [message] to logcat at [Log.INFO] priority.
     *
     * @param tag the log tag
     * @param message the message
     */
    fun info( tag : String, message : String ) {
        if ( ( value as LogConfig ).minPriority <= Log.INFO ) {
            log( Log.INFO, tag, message )
        }
    }

    /**
     * Calling this directly skips the minPriority check; only disabled is applied.
     */
    internal fun log( priority : Int, tag : String?, message : String? ) {
        if ( !( value as LogConfig ).disabled ) {
            Log.println( priority, tag, message )
        }
    }

    fun size() : Int {
        return ( value as ArrayList<Any?> ).size
    }

    fun toArray( array : Array<Any?> ) : Array<Any?> {
        return ( value as ArrayList<Any?> ).toArray( array )
    }

    /**
     * Log a [message] to logcat at [Log.WARN] priority.
     *
     * @param tag the log tag
     * @param message the message
     */
    fun warn( tag : String, message : String? ) {
        if ( ( value as LogConfig ).minPriority <= Log.WARN ) {
            log( Log.WARN, tag, message )
        }
    }

    /**
     * Reads all key/value rows from the loader's provider into a map.
     */
    fun readAll() : Any {
        val loader = value as ConfigurationContentLoader
        val cursor : Cursor? = loader.resolver.query( loader.uri, ConfigurationContentLoader.COLUMNS, null, null, null )
        // A null cursor is treated the same as a query with no rows.
        if ( cursor == null ) {
            return Collections.emptyMap<String, String>()
        }
        try {
            val count = cursor.count
            if ( count == 0 ) {
                return Collections.emptyMap<String, String>()
            }
            // small results use the compact map, larger ones a fully sized hash map
            val map : MutableMap<String?, String?> =
                if ( count <= 256 ) ArrayMap<String?, String?>( count ) else HashMap<String?, String?>( count, 1.0f )
            // Column 0 is the key and column 1 the value; a repeated key keeps the value of its
            // last row.
            while ( cursor.moveToNext() ) {
                map.put( cursor.getString( 0 ), cursor.getString( 1 ) )
            }
            return map
        } finally {
            // The finally block also closes the cursor when the zero-row branch returns early or a
            // read throws.
            cursor.close()
        }
    }

    override fun then( result : Any? ) : Task<Void> {
        val topic = value as String
        val client = result as TokenClient
        // The returned task is the one from enqueue, so callers wait on this topic request, not on
        // the sync that startSync begins.
        val task : PendingTask<Void> = client.enqueue( TopicRequest( "S", topic ) )
        client.startSync()
        return task
    }

}
