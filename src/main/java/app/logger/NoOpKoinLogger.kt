/*
 * A logger with minimum level NONE whose log drops every message.
 */
package app.logger

import org.koin.core.logger.Level

class NoOpKoinLogger : KoinLogger(Level.NONE) {
    override fun log(level: Level, msg: String) {
    }
}
