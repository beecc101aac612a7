package cache

/**
 * A service slot of WebServiceManager.ApiServices (getCacheStore); the app calls no member on it.
 */
class CacheStore
