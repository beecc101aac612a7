/*
 * Holds one setting's value together with its key and default; the value and default are untyped.
 */
package com.mimevik.app.controller.dialog

class Setting(
    val value: Any,
    val key: String,
    val defaultValue:Any
)
