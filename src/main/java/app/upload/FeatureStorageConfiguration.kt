/*
 * Holds item-size, batch-count, batch-size and old-batch limits for storage.
 */
package app.upload

data class FeatureStorageConfiguration(val maxItemSize: Long, val maxItemsPerBatch: Int,
                                       val maxBatchSize: Long, val oldBatchThreshold: Long)
