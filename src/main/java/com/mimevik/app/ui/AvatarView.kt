/*
 * An avatar frame that inflates its own layout, reads a url and a corner radius from XML
 * attributes, and loads the image at that url with Glide, falling back to a person icon. Setting
 * url at any time reloads the image; init sets it only after inflating, so the image view already
 * exists.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter as n_2
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.celebrityfitness.R

class AvatarView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var url: String? = null
        set(value) {
            field = value
            // If the layout has no image view yet, the value is still stored but nothing is
            // loaded.
            val imageView = findViewById<ImageView>(R.id.userImageView) ?: return
            if (value != null) {
                // The image is fitted inside the view, and the person icon shows until the load
                // completes.
                Glide.with(context)
                    .load(value)
                    .apply(RequestOptions().fitCenter())
                    .placeholder(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_person))
                    .into(imageView)
            } else {
                imageView.setImageResource(R.drawable.icon_person)
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_avatar_view, this, true)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.AvatarView)
        try {
            url = attributes.getString(R.styleable.AvatarView_url)
            // A missing cornerRadius attribute gives a radius of 0.
            rootView?.findViewById<CardView>(R.id.imageHolderCardView)?.radius =
                attributes.getDimension(R.styleable.AvatarView_cornerRadius, 0f)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // Runs whether or not reading the attributes threw.
            attributes.recycle()
        }

    }

}
