package session

/**
 * A screen's session, created once per fragment with the number it starts from.
 */
class ScreenSession(val start: Int)
