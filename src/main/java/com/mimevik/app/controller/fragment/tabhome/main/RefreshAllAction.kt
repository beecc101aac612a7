/*
 * A single shared callback whose invocation has no effect.
 */
package com.mimevik.app.controller.fragment.tabhome.main

object RefreshAllAction : () -> Unit {
  override fun invoke() {}
}
