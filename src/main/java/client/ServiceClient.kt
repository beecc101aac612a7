package client

/**
 * A service slot of WebServiceManager.ApiServices (its event bus and Retrofit client getters); the
 * app calls no member on it.
 */
class ServiceClient
