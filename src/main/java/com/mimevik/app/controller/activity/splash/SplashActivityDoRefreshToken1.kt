/*
 * Function object taking no argument; invoking it always throws NullPointerException.
 */
package com.mimevik.app.controller.activity.splash

private class SplashActivityDoRefreshToken1 : () -> Unit {
    override fun invoke() {
        throw NullPointerException()
    }
}
