package app.upload

/**
 * What a feature is registered with on the SDK core under its name.
 */
interface FeatureFactory
