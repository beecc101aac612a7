package app.logger

import org.koin.core.logger.Level

/**
 * Base Koin Logger
 *
 * @property minLevel for logging
 *
 */
abstract class KoinLogger(val minLevel: Level) {
    /**
     * Enabled when level is not below minLevel.
     */
    fun isEnable(level: Level): Boolean = minLevel <= level
    abstract fun log(level: Level, msg: String)
}
