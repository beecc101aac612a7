/*
 * Holds a color and slogan as strings, serializable through Java object streams.
 */
package com.syvinor.shake.internal.data

import java.io.Serializable

class Branding(
    var color: String = "",
    var slogan: String = ""
) : Serializable
