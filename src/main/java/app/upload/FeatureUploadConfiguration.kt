/*
 * Wraps the factory that builds upload requests from a batch's events.
 */
package app.upload

data class FeatureUploadConfiguration(val requestFactory: RequestFactory)
