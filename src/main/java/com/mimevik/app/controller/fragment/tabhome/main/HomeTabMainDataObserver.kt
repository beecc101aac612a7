/*
 * Observer whose type picks one of two fragment updates: type 0 pushes carousel view models into
 * the adapter and the ImageCarousel, and other types set the visibility of the quick-search
 * instructor placeholder.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.viewModel.HomeCarouselViewModel
import org.imaginativeworld.whynotimagecarousel.ImageCarousel
import app.carousel.CarouselItem

class HomeTabMainDataObserver(
    private val fragment: HomeTabMainFragment,
    private val type: Int
) : Observer<Any?> {

    fun onChanged0(list: List<HomeCarouselViewModel?>) {
        val carousel: ImageCarousel? = fragment.view?.findViewById(R.id.carousel)
        if (carousel != null) {
            // Models go to the adapter and setData gets one empty CarouselItem per entry, so both
            // hold the same count. Without a carousel in the view, nothing changes.
            fragment.carouselAdapter.value.models = list
            carousel.setData(list.map { CarouselItem() })
        }
    }

    fun onChanged1(visibility: Int) {
        fragment.view?.findViewById<TextView>(R.id.quickSearchInstructorPlaceholder)!!.visibility = visibility
    }

    override fun onChanged(t: Any?) {
        when (type) {
            0 -> onChanged0(t as List<HomeCarouselViewModel?>)
            else -> onChanged1(t as Int)
        }
    }
}
