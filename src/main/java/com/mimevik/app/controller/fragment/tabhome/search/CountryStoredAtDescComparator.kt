/*
 * Orders country items by storedAt, largest value first.
 */
package com.mimevik.app.controller.fragment.tabhome.search

import com.mimevik.app.util.storage.constant.CountryDataStorage

import java.util.Comparator

class CountryStoredAtDescComparator : Comparator<CountryDataStorage.CountryItem> {
    override fun compare(a: CountryDataStorage.CountryItem, b: CountryDataStorage.CountryItem): Int {
        // The arguments are swapped to reverse the order, so an item with a null storedAt sorts
        // after every item with a non-null one.
        return compareValues(b.storedAt, a.storedAt)
    }
}
