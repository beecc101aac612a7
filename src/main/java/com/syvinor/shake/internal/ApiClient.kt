/*
 * Builds the backend Retrofit services once, when this file's class is first loaded, and hands
 * them out through the two getters. Both services share one Gson converter, the same 60-second
 * timeouts and the logging and default-request interceptors. The main service's client adds
 * AuthInterceptor, which is given the auth service built on the client without it, so auth
 * requests do not pass through that interceptor.
 */
@file:JvmName("ApiClient")

package com.syvinor.shake.internal

import com.google.gson.GsonBuilder
import com.syvinor.shake.internal.helpers.RemoteFieldFilterFactory
import retrofit2.converter.gson.GsonConverterFactory as JsonConverterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(
    OkHttpLogger()
).apply {
    // At NONE the interceptor stays in the chain but logs nothing.
    level = HttpLoggingInterceptor.Level.NONE
}

private val converterFactory = GsonBuilder()
    .excludeFieldsWithoutExposeAnnotation()
    .registerTypeAdapterFactory(RemoteFieldFilterFactory())
    .enableComplexMapKeySerialization()
    .create()
    .let { JsonConverterFactory.create(it) }

private val httpClient = OkHttpClient.Builder().apply {
    connectTimeout(60, TimeUnit.SECONDS)
    readTimeout(60, TimeUnit.SECONDS)
    writeTimeout(60, TimeUnit.SECONDS)
    addInterceptor(loggingInterceptor)
    addInterceptor(DefaultRequestInterceptor())
}.build()

private val baseRetrofit = Retrofit.Builder().apply {
    // The base URL comes from the shake.baseUrl system property, read here and again for the
    // second builder; Retrofit rejects a base URL whose path lacks a trailing slash.
    baseUrl(System.getProperty("shake.baseUrl", "https://api.service.example/"))
    addConverterFactory(converterFactory)
    client(httpClient)
}.build()

private val authApi: AuthApi = baseRetrofit.create(AuthApi::class.java)

private val authHttpClient = httpClient.newBuilder().apply {
    addInterceptor(AuthInterceptor(authApi))
}.build()

private val retrofit = Retrofit.Builder().apply {
    baseUrl(System.getProperty("shake.baseUrl", "https://api.service.example/"))
    addConverterFactory(converterFactory)
    client(authHttpClient)
}.build()

private val shakeApi: ShakeApi = retrofit.create(ShakeApi::class.java)

fun getAuthApi(): AuthApi = authApi

fun getShakeApi(): ShakeApi = shakeApi
