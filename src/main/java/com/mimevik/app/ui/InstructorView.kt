/*
 * Horizontal row, built in code with click handling switched on, that shows an instructor's name
 * and portrait. Assigning instructor fills the row or hides it, and findCachedView memoises the
 * child lookups.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.adyen.checkout.dropin.ui.stored.c_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.RatingModel
import com.mimevik.app.model.instructorFromInstructorId

class InstructorView(context: Context): AttributeLinearLayout(context, true) {
    interface InstructorSelectCallback {
        fun onInstructorSelected(instructor: InstructorModel)
    }

    fun interface InstructorChangeListener {
        fun onRateInstructor(instructor: InstructorModel)
    }

    var selectCallback: InstructorSelectCallback? = null

    var rating: RatingModel? = null

    /**
     * Null hides the row using the invisible value, which is GONE unless changed, and leaves the
     * old name and portrait in place. Otherwise the portrait comes from the model's avatar, or
     * from the instructor looked up by its id converted to an Int.
     */
    var instructor: InstructorModel? = null
        set(value) {
            field = value
            visibility = invisible
            field?.also {
                visibility = View.VISIBLE
                findCachedView<TextView>(R.id.instructorName)?.text = it.name()
                findCachedView<AvatarView>(R.id.instructorPortrait)?.also { view ->
                    view.url = null
                }
                findCachedView<AvatarView>(R.id.instructorPortrait)?.also { view ->
                    view.url = it.avatar ?: it.id?.let { id -> context.instructorFromInstructorId(id.toInt()) }?.avatar
                }
            }
        }
    var invisible = GONE

    companion object {
        private const val DEFAULT_FLAGS = 0
    }

    /**
     * Runs after the super constructor has set enabled to true, so setupViews inflates the layout
     * and applyState sets the click listener.
     */
    init {
        applyAttributes(context, null)
    }

    override fun setupViews(context: Context, attrs: AttributeSet?) {
        // This inflates the view onto the current layout object
        LayoutInflater.from(context).inflate(R.layout.layout_instructor_view, this, true)
        this.orientation = HORIZONTAL
    }

    override fun applyState() {
        setOnClickListener(c_2(5, this))
    }

    // Views already looked up by id
    private val viewCache: MutableMap<Int,View> = mutableMapOf()

    /**
     * Only views that are found get cached, so a missing id is searched again on each call. The
     * cast is unchecked, so a wrong ViewType fails where the result is used.
     */
    fun <ViewType: View> findCachedView(viewID: Int): ViewType? {
        var view = viewCache[viewID]
        if (view == null) {
            view = findViewById(viewID)
            if (view != null) {
                viewCache[viewID] = view
            }
        }
        return view as ViewType?
    }
}
