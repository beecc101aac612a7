// Stand-in for Google Places SDK 3.x (not served): the kind of place an autocomplete query asks for.
package com.google.android.libraries.places.api.model

enum class TypeFilter {
    ADDRESS
}
