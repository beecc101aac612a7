/*
 * Function object with no arguments, typed to return any nullable value.
 */
package com.mimevik.app.controller.fragment.tabhome.main

class LevelInformationAction: () -> Any? {

    override fun invoke(): Any? {
        throw NullPointerException()
    }

}
