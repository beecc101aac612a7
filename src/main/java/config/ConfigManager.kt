package config

import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import java.util.concurrent.Executor

/**
 * Remote settings: the last fetched values wait in primaryStore until they are activated into
 * secondaryStore, the values in use. Store work runs on executor.
 */
class ConfigManager(
    val primaryStore: ConfigCacheClient,
    val secondaryStore: ConfigCacheClient,
    val executor: Executor
)
