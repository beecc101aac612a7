/*
 * Groups Firebase topic names; each Topic entry carries its topic string.
 */
package com.mimevik.app.util

object Firebase {
  enum class Topic(val topic: String) {
    ALL("all")
  }
}
