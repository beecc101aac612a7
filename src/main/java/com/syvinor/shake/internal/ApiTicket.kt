/*
 * Plain Gson data holder for a ticket returned by the API, mapping each JSON key to a nullable
 * property.
 */
package com.syvinor.shake.internal

internal data class ApiTicket(

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    var id: String? = null,

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("screenshot_url")
    var screenshot: String? = null,

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("reported_time")
    var time: String? = null,

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("title")
    var title: String? = null,

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("type")
    var type: String? = null
)
