/*
 * Builds a flat list for a club picker from the stored country clubs. A favorites section comes
 * first, then an all-clubs section; each section is led by a SearchHeaderViewModel and sorted by
 * club name. datasetChanged rebuilds the whole list on each call and publishes it. It also passes
 * 1 or -1 to o_2.c with the loader counter, depending on whether the list came out empty.
 */
package com.mimevik.app.controller.fragment.tabhome.choosepass

import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import storage.StorageProvider
import com.android.volley.RequestQueue as g_2

/**
 * View Model listing the clubs to choose a daily pass for, favorite clubs first
 */
class HomeTabDailyPassChooseClubViewModel(application: Application, private val requestQueue: g_2,
                                          r: Resources) : LokaliseAwareAndroidViewModel(application, r) {

    private val _clubDataset = PostableLiveData<List<Any>?>()
    val clubDataset: PeekableLiveData<List<Any>?>
        get() = _clubDataset
    private val _showLoader = PostableLiveData<Int>()
    val showLoader: PeekableLiveData<Int>
        get() = _showLoader

    /**
     * Both comparators cast each item to ClubModel and order by name(), so a list holding anything
     * else throws ClassCastException.
     */
    class ClubNameComparator<T> : Comparator<T> {

        override fun compare(o1: T, o2: T): Int {
            o1 as ClubModel
            o2 as ClubModel
            return compareValues(o1.name(), o2.name())
        }
    }

    class FavoriteClubNameComparator<T> : Comparator<T> {

        override fun compare(o1: T, o2: T): Int {
            o1 as ClubModel
            o2 as ClubModel
            return compareValues(o1.name(), o2.name())
        }
    }

    /**
     * Returns an empty list, with no header, when there is no application context or no stored
     * clubs.
     */
    private fun datasetAll(stringAllId: Int): ArrayList<Any> {
        val dataset = ArrayList<Any>()
        getApplication<Application>().applicationContext?.let {
            dataset.addAll(StorageProvider.countryDataStorage.getClubs(it).sortedWith(
                ClubNameComparator()))
        }
        if (!dataset.isEmpty()) {
            // add section as first element
            dataset.add(0,
                SearchHeaderViewModel(resources.getString(stringAllId)))
        }
        return dataset
    }

    private fun datasetFavorites(stringFavoriteId: Int): ArrayList<Any> {
        val dataset = ArrayList<Any>()
        getApplication<Application>().applicationContext?.let {
            // Favorite clubs are taken from the same stored list, so each one also appears again
            // in the all-clubs section.
            dataset.addAll(StorageProvider.countryDataStorage.getClubs(it).filter { c ->
                c.favorite()
            }.sortedWith(
                FavoriteClubNameComparator()))
        }
        if (!dataset.isEmpty()) {
            // add section as first element
            dataset.add(0,
                SearchHeaderViewModel(resources.getString(stringFavoriteId)))
        }
        return dataset
    }

    /**
     * Example: stored clubs Beta (favorite) and Alpha give [favorites header, Beta, all header,
     * Alpha, Beta]. With no clubs the list is empty.
     */
    fun datasetChanged(stringAllId: Int, stringFavoriteId: Int) {
        val dataset = ArrayList<Any>()
        dataset.addAll(datasetFavorites(stringFavoriteId))
        dataset.addAll(datasetAll(stringAllId))
        when {
            dataset.isEmpty() -> {
                o_2.c(_showLoader.value, 1, _showLoader)
            }
            else -> {
                o_2.c(_showLoader.value, -1, _showLoader)
            }
        }
        _clubDataset.value = dataset
    }

    init {
        // The list starts empty rather than null, and the loader counter starts at 0.
        _clubDataset.value = emptyList()
        _showLoader.value = 0
    }
}
