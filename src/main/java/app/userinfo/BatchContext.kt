package app.userinfo

/**
 * The context a batch of events is written and uploaded under; handed to writers and request
 * factories together with the batch.
 */
interface BatchContext
