/*
 * Comparator for CountryItem lists that sorts by storedAt in descending order.
 */
package com.mimevik.app.util

import com.mimevik.app.util.storage.constant.CountryDataStorage
import java.util.Comparator

// Orders items by storedAt, newest first.
class StoredAtComparator<T> : Comparator<CountryDataStorage.CountryItem> {
    override fun compare(o1: CountryDataStorage.CountryItem, o2: CountryDataStorage.CountryItem): Int {
        // Swapping o2 and o1 reverses the natural order: storedAt 5 sorts before storedAt 3.
        return compareValuesBy(o2, o1, { it.storedAt })
    }
}
