/*
 * Builds user registration and update requests from the caller's user id and metadata plus a
 * bundle id, platform and OS name held by the factory, and returns ShakeApi's Call without running
 * it. The caller decides whether to execute or enqueue the Call.
 */
package com.syvinor.shake.internal

import retrofit2.Call

internal class ApiRequestFactory(private val api: ShakeApi) {

    /**
     * Both values are read from ShakeState once, when the factory is built, so later changes in
     * ShakeState do not reach this instance.
     */
    private val bundleId: String = ShakeState.getReportToken()
    private val platform: String = ShakeState.getShakeInfo().platform
    private val osName = "Android"

    fun fetchInfo(endUserId: String?, metadata: Map<String, String>?): Call<UserData> {
        val request = UserRequest().apply {
            setEndUserId(endUserId)
            setMetadata(metadata)
            setBundleId(this@ApiRequestFactory.bundleId)
            setOs(osName)
            setPlatform(this@ApiRequestFactory.platform)
        }
        return api.registerUser(request)
    }

    fun submitRequest(
        identityToken: String?,
        endUserId: String?,
        metadata: Map<String, String>?
    ): Call<UserResponse> {
        val request = UserRequest2().apply {
            setEndUserId(endUserId)
            setMetadata(metadata)
            setBundleId(this@ApiRequestFactory.bundleId)
            setOs(osName)
            setPlatform(this@ApiRequestFactory.platform)
        }
        return api.updateUser(identityToken, request)
    }
}
