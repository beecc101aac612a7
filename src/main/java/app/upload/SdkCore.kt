/*
 * Manages features by name (register, nullable lookup, remove), the count of features,
 * user-context updates and flushing.
 */
package app.upload

import app.userinfo.UserInfo

interface SdkCore {
    val features: Map<*, *>
    val featureCount: Int

    fun updateContext(userInfo: UserInfo)
    fun flush()
    fun removeFeature(featureName: String)
    fun getFeature(featureName: String): Feature?
    fun registerFeature(featureName: String, feature: FeatureFactory)
}
