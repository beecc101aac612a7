/*
 * Shows one instructor as a compact row with a name, an avatar, and either a rating icon or a rate
 * button, rebuilt whenever instructor is assigned. setupViews inflates the layout and applies the
 * XML size, color and font. applyState wires the row click to selectCallback and the rate button
 * to rateCallback. Both pass the current instructor and do nothing while it is null. The setter is
 * the only place that reads rating, rateCallback and showRateButton, so they must be set before
 * instructor is assigned.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.RatingModel
import com.mimevik.app.model.instructorFromInstructorId
import java.util.LinkedHashMap

open class CompactInstructorView: AttributeLinearLayout {

    companion object {
        private const val VISIBLE = 0
        const val DEFAULT_INDEX = 0
    }

    //Callback for selection clicks
    var selectCallback: InstructorView.InstructorSelectCallback? = null
    var rateCallback: InstructorView.InstructorChangeListener? = null
    /**
     * When present, its icon replaces the rate button.
     */
    var rating: RatingModel? = null
    /**
     * Only true shows the rate button; null and false both hide it.
     */
    var showRateButton: Boolean? = null

    var instructor: InstructorModel? = null
        set(value) {
            field = value
            visibility = invisible

            //Pull cached instructor manually
            val pInstructor = field ?: return
            visibility = VISIBLE

            (findCachedView(R.id.instructorName) as TextView?)?.text = pInstructor.name()
            (findCachedView(R.id.instructorName) as TextView?)?.setTextColor(
                ContextCompat.getColor(context, R.color.textPrimary))

            (findCachedView(R.id.instructorPortrait) as AvatarView?)?.url = null
            (findCachedView(R.id.instructorPortrait) as AvatarView?)?.url = pInstructor.avatar
                ?: pInstructor.id?.let { context.instructorFromInstructorId(it)?.avatar }

            //make sure all set to initial (no rating)
            (findCachedView(R.id.imgRating) as ImageView?)?.visibility = View.GONE
            // The rate button appears only when there is no rating, a rateCallback exists and
            // showRateButton is true. For example, no rating, a callback and a null showRateButton
            // still give GONE.
            if (rating == null) {
                (findCachedView(R.id.rateButton) as AnimatedButton?)?.visibility = if (rateCallback == null || showRateButton != true) View.GONE else VISIBLE
            } else {
                //Hide rating buttons
                (findCachedView(R.id.rateButton) as AnimatedButton?)?.visibility = View.GONE

                //Show the current rating
                val ratingDrawable = when (rating?.type) {
                    "like" ->
                        ContextCompat.getDrawable(context, R.drawable.icon_thumb_up)

                    "heart" ->
                        ContextCompat.getDrawable(context, R.drawable.icon_heart)

                    else -> null
                }?.apply {
                    setTint(ContextCompat.getColor(context, R.color.quaternary))
                }

                // Types other than "like" or "heart" give no drawable, so imgRating stays hidden
                // from the reset above.
                if (ratingDrawable != null) {
                    (findCachedView(R.id.imgRating) as ImageView?)?.let {
                        it.visibility = VISIBLE
                        it.setImageDrawable(ratingDrawable)
                    }
                }
            }
        }

    /**
     * This visibility is used while instructor is null, and it is GONE by default.
     */
    var invisible: Int = GONE
    private var typeface : Typeface? = null

    private val viewCache = LinkedHashMap<Int, View>()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    /**
     * The Boolean is only forwarded to the base constructor, and no attributes are read.
     */
    constructor(context: Context, attrs: Boolean) : super(context, attrs) {
        applyAttributes(context, null)
    }

    /**
     * Marked final, so subclasses of this open class cannot replace the setup or the click wiring.
     */
    @SuppressLint("CustomViewStyleable")
    final override fun setupViews(context: Context, attrs: AttributeSet?) {
        setOrientation(HORIZONTAL)

        //Inflate the layout
        LayoutInflater.from(context).apply {
            inflate(R.layout.layout_instructor_view_compact, this@CompactInstructorView, true)
        }

        //Check for attributes
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomViews)
            try {
                //Determine font size
                val fontSize = a.getDimension(5, -1f)
                // A value of -1 marks an unset size, and set values are already in pixels.
                if (fontSize != (-1).toFloat()) {
                    (findCachedView(R.id.instructorName) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                }

                //Determine color
                val colorId = a.getResourceId(0, -1)
                // Index 0 holds a color resource id, which is resolved to a color here.
                if (colorId != -1) {
                    val color = ContextCompat.getColor(context, colorId)
                    (findCachedView(R.id.instructorName) as TextView?)?.setTextColor(color)
                }

                //Determine font
                val fontId = a.getResourceId(4, -1)
                if (fontId != -1) {
                    typeface = ResourcesCompat.getFont(context, fontId)
                    // The font is loaded into typeface even in the layout editor preview, but it
                    // is applied only at runtime.
                    if (!isInEditMode) {
                        (findCachedView(R.id.instructorName) as TextView?)?.typeface = typeface
                    }
                }
            } catch (e: Exception) {
                // A failure is logged, and any attributes after it are skipped; recycle still
                // runs.
                e.printStackTrace()
            } finally {
                a.recycle()
            }
        }
    }

    /**
     * Both listeners read instructor at click time, so they follow later assignments without being
     * set again.
     */
    final override fun applyState() {

        //Grab the root view and attach a generic clickListener
        setOnClickListener { instructor?.let { selectCallback?.onInstructorSelected(it) } }
        (findCachedView(R.id.rateButton) as AnimatedButton?)?.setOnClickListener { instructor?.let { rateCallback?.onRateInstructor(it) } }
    }

    //Looks up a child view once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        // Only successful lookups are cached, so a missing id is searched again on every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
