/*
 * Orders country items in ascending order by the value their name() returns.
 */
package com.mimevik.app.controller.fragment.tabhome.search

import com.mimevik.app.util.storage.constant.CountryDataStorage

import java.util.Comparator

class CountryNameComparator : Comparator<CountryDataStorage.CountryItem> {
    override fun compare(a: CountryDataStorage.CountryItem, b: CountryDataStorage.CountryItem): Int {
        // compareValues puts a null name before any non-null name, and equal names compare as 0.
        return compareValues(a.name(), b.name())
    }
}
