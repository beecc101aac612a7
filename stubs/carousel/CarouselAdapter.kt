// Stand-in for whynotimagecarousel 2.x's CarouselListener (not served): lets the app build and bind the carousel's item views itself.
package carousel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.carousel.CarouselItem

interface CarouselAdapter {

    /** The binding of a new item view, or null to use the carousel's own image view. */
    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewBinding?

    fun bindViewHolder(binding: ViewBinding, item: CarouselItem?, position: Int)

    fun onViewAttached(item: CarouselItem?)

    fun onViewDetached(item: CarouselItem?)
}
