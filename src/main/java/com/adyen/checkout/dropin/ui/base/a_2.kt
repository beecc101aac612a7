/*
 * Gives LiveDataObserver the short name a_2 within this package.
 */
package com.adyen.checkout.dropin.ui.base

typealias a_2 = LiveDataObserver
