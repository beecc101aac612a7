/*
 * Writes one byte-array payload and returns a Boolean outcome.
 */
package app.upload

interface PayloadWriter {
    fun write(payload: ByteArray): Boolean
}
