/*
 * Shows one club as a horizontal row with a star, a name and an icon, filled in from a ClubModel
 * whenever club is assigned. setupViews inflates the layout and applies the XML attributes, and
 * applyState wires the star and row clicks to callbacks. All of these reach their children through
 * findCachedView. The setter and the click listeners share the club field, so a click reports
 * whichever model was assigned last.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClubModel
import java.util.LinkedHashMap

@SuppressLint("CustomViewStyleable")
class ClubView : AttributeLinearLayout {

    /**
     * Each hook receives the current club, which is null if none has been assigned yet.
     */
    interface ClubCallbacks {
        fun onClubClicked(club: ClubModel?)
        fun onFavoriteClicked(club: ClubModel?)
    }

    var callbacks: ClubCallbacks? = null
    var useClubTextColor = false //Toggles if the text color does come from the model or is fixed

    /**
     * Setting useClubTextColor after this setter has no effect until the next assignment, because
     * the setter reads it only while restyling the children.
     */
    var club: ClubModel? = null
        set(value) {
            field = value
            // The view is hidden first so that a null model leaves it hidden; only a non-null
            // model reaches the let block below.
            visibility = invisible

            //Pull cached club manually
            val pClub = field
            pClub?.let {
                visibility = VISIBLE

                (findCachedView(R.id.favoriteStar) as ImageView?)?.apply {
                    // Favorites get the quaternary tint and other clubs get grey5. SRC_IN keeps
                    // the icon's shape and replaces its colors with the tint.
                    if( it.favorite() ) {
                        setColorFilter(ContextCompat.getColor(this@ClubView.context, R.color.quaternary), PorterDuff.Mode.SRC_IN)
                    }
                    else {
                        setColorFilter(ContextCompat.getColor(this@ClubView.context, R.color.grey5), PorterDuff.Mode.SRC_IN)
                    }
                }

                (findCachedView(R.id.clubName) as TextView?)?.let { clubName ->
                    clubName.text = it.name() ?: context.getString(R.string.unknown)
                }

                (findCachedView(R.id.clubIcon) as ImageView?)?.let { clubIcon ->
                    clubIcon.setImageDrawable(it.iconDrawable(context))
                }

                //Determine the text color (based on monochrome flag OR model data)
                val textColor =
                    if (useClubTextColor) it.textColor(context, context.resources)
                    else ContextCompat.getColor(context, R.color.textSecondary)

                (findCachedView(R.id.clubName) as TextView?)?.setTextColor(textColor)
            }
        }

    /**
     * This visibility is used while club is null. It is GONE by default, and a caller may set
     * INVISIBLE instead to keep the row's space.
     */
    var invisible: Int = GONE

    private val viewCache = LinkedHashMap<Int, View>()

    companion object {
        private const val VISIBLE = 0
        const val DEFAULT_INDEX = 0
    }

    /**
     * When built in code, setupViews gets no attributes, so useClubTextColor keeps its false
     * default.
     */
    constructor(context: Context) : super(context, true) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    override fun setupViews(context: Context, attrs: AttributeSet?) {
        //Inflate the layout
        LayoutInflater.from(context).apply {
            inflate(R.layout.layout_club_view, this@ClubView, true)
        }

        setOrientation(HORIZONTAL)

        //Check for attributes
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomViews)
            try {
                //Determine if we should change the text color to mono
                useClubTextColor = a.getBoolean(1, true)

                //Determine if the favorite star is shown
                val showFavorite = a.getBoolean(2, true)
                (findCachedView(R.id.favoriteStar) as ImageView?)?.let {
                    it.visibility = if(showFavorite) {
                        VISIBLE
                    }
                    else {
                        View.GONE
                    }
                }

                //Determine font size
                val fontSize = a.getDimension(5, -1f)
                if (fontSize != (-1).toFloat()) {
                    (findCachedView(R.id.clubName) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                }

                //Determine font
                val fontId = a.getResourceId(4, -1)
                if (fontId != -1) {
                    ResourcesCompat.getFont(context, fontId)?.let { typeface ->
                        if (!isInEditMode) {
                            (findCachedView(R.id.clubName) as TextView?)?.typeface = typeface
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                a.recycle()
            }
        }
    }

    override fun applyState() {
        (findCachedView(R.id.favoriteStar) as ImageView?)?.let {
            it.setOnClickListener { callbacks?.onFavoriteClicked(club) }
        }

        //Grab the root view and attach a generic clickListener
        setOnClickListener { callbacks?.onClubClicked(club) }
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
