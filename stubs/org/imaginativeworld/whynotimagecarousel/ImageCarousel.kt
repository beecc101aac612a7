// Stand-in for whynotimagecarousel 2.x ImageCarousel (not served): a paged, endless horizontal carousel with dot indicator and optional auto play, showing its items' images and captions or the app's own item views.
package org.imaginativeworld.whynotimagecarousel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.carousel.CarouselItem
import carousel.CarouselAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

/**
 * A paged ViewPager carousel: setData copies the items, resets the adapter and, in endless mode
 * (more than one item), starts on an item-0 page near the middle of size × LOOPS pages. A dot per
 * item is recoloured on every scroll from currentPosition, the virtual page modulo the item count.
 * Auto play runs only when the layout enabled it, after start() or onResume, advancing one page
 * per delay until onPause, onDestroy or detaching stops it. Each page comes from the listener's
 * binding when it returns one, or else from a default image and caption loaded with Glide.
 */
class ImageCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), DefaultLifecycleObserver {

    private val pager = Pager(context)
    private val indicator = LinearLayout(context)
    private val itemAdapter = ItemAdapter()
    private val autoPlayHandler = Handler(Looper.getMainLooper())

    private var data: List<CarouselItem> = emptyList()
    private var listener: CarouselAdapter? = null

    private var infiniteCarousel = true
    private var autoPlay = false
    private var autoPlayDelay = 3000L
    private var playing = false

    private val autoPlayTask = object : Runnable {
        override fun run() {
            if (!playing) return
            if (data.size > 1) currentVirtualPosition += 1
            autoPlayHandler.postDelayed(this, autoPlayDelay)
        }
    }

    var showIndicator: Boolean = true
        set(value) {
            field = value
            indicator.visibility = if (value && data.size > 1) View.VISIBLE else View.GONE
        }

    /** The page position; with an endless carousel it runs far beyond the item count. */
    var currentVirtualPosition: Int
        get() = pager.currentItem
        set(value) {
            val count = itemAdapter.count
            if (count == 0) return
            pager.setCurrentItem(value.coerceIn(0, count - 1), true)
            updateIndicator()
        }

    /** The index of the shown item in the data. */
    var currentPosition: Int
        get() = if (data.isEmpty()) 0 else currentVirtualPosition % data.size
        set(value) {
            if (data.isEmpty()) return
            currentVirtualPosition = currentVirtualPosition - currentPosition + value.mod(data.size)
        }

    init {
        if (attrs != null) {
            // Only these four attributes are read, matched by bare name; the library reads its
            // attributes through its own styleable, so every other carousel attribute in a layout
            // has no effect here.
            for (index in 0 until attrs.attributeCount) {
                when (attrs.getAttributeName(index)) {
                    "showIndicator" -> showIndicator = attrs.getAttributeBooleanValue(index, true)
                    "infiniteCarousel" -> infiniteCarousel = attrs.getAttributeBooleanValue(index, true)
                    "autoPlay" -> autoPlay = attrs.getAttributeBooleanValue(index, false)
                    "autoPlayDelay" -> autoPlayDelay = attrs.getAttributeIntValue(index, 3000).toLong()
                }
            }
        }
        pager.adapter = itemAdapter
        pager.onScrolled = { updateIndicator() }
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        indicator.orientation = LinearLayout.HORIZONTAL
        indicator.gravity = Gravity.CENTER
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = dp(8)
        })
        indicator.visibility = View.GONE
    }

    fun setData(data: List<CarouselItem>) {
        this.data = data.toList()
        itemAdapter.notifyDataSetChanged()
        // An endless carousel starts in the middle of its range, on the first item.
        val count = itemAdapter.count
        val start = if (count > data.size) (count / 2) - (count / 2) % data.size else 0
        pager.setCurrentItem(start, false)
        buildIndicator()
        showIndicator = showIndicator
    }

    fun setCarouselListener(listener: CarouselAdapter?) {
        this.listener = listener
        itemAdapter.notifyDataSetChanged()
    }

    /** Starts auto play when the layout turned it on. */
    fun start() {
        if (!autoPlay || playing) return
        playing = true
        autoPlayHandler.postDelayed(autoPlayTask, autoPlayDelay)
    }

    private fun stop() {
        playing = false
        autoPlayHandler.removeCallbacks(autoPlayTask)
    }

    override fun onResume(owner: LifecycleOwner) {
        start()
    }

    override fun onPause(owner: LifecycleOwner) {
        stop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stop()
        owner.lifecycle.removeObserver(this)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    private fun buildIndicator() {
        indicator.removeAllViews()
        for (index in data.indices) {
            indicator.addView(View(context), LinearLayout.LayoutParams(dp(8), dp(8)).apply {
                marginStart = dp(3)
                marginEnd = dp(3)
            })
        }
        updateIndicator()
    }

    private fun updateIndicator() {
        val selected = currentPosition
        for (index in 0 until indicator.childCount) {
            indicator.getChildAt(index).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (index == selected) Color.WHITE else Color.argb(0x80, 0xFF, 0xFF, 0xFF))
            }
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private class Pager(context: Context) : ViewPager(context) {
        var onScrolled: (() -> Unit)? = null

        override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
            super.onPageScrolled(position, offset, offsetPixels)
            onScrolled?.invoke()
        }
    }

    private class Page(val view: View, val item: CarouselItem)

    private inner class ItemAdapter : PagerAdapter() {

        override fun getCount(): Int =
            if (infiniteCarousel && data.size > 1) data.size * LOOPS else data.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === (obj as Page).view

        /** Pages are rebuilt after every data change. */
        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val realPosition = position % data.size
            val item = data[realPosition]
            val listener = listener
            val binding = listener?.createViewHolder(LayoutInflater.from(container.context), container)
            val view: View
            if (listener != null && binding != null) {
                view = binding.root
                listener.bindViewHolder(binding, item, realPosition)
            } else {
                view = defaultView(container.context)
                bindDefault(view, item)
            }
            container.addView(view)
            listener?.onViewAttached(item)
            return Page(view, item)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val page = obj as Page
            container.removeView(page.view)
            listener?.onViewDetached(page.item)
        }

        private fun defaultView(context: Context): FrameLayout {
            val frame = FrameLayout(context)
            frame.addView(ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            frame.addView(TextView(context).apply {
                setTextColor(Color.WHITE)
                setPadding(dp(8), dp(4), dp(8), dp(24))
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            return frame
        }

        private fun bindDefault(frame: FrameLayout, item: CarouselItem) {
            val image = frame.getChildAt(0) as ImageView
            val caption = frame.getChildAt(1) as TextView
            val url = item.imageUrl
            val headers = item.headers
            when {
                url != null && !headers.isNullOrEmpty() -> {
                    val requestHeaders = Headers { headers }
                    Glide.with(image).load(GlideUrl(url, requestHeaders)).into(image)
                }
                url != null -> Glide.with(image).load(url).into(image)
                item.imageDrawable != null -> image.setImageResource(item.imageDrawable)
                else -> image.setImageDrawable(null)
            }
            caption.text = item.caption
            caption.visibility = if (item.caption.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private companion object {
        /** How many times an endless carousel repeats its items; it starts halfway. */
        const val LOOPS = 10_000
    }
}
