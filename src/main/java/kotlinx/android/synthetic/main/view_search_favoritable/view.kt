/*
 * Lookups of a favouritable search row's name text and star icon under the receiver view.
 */
package kotlinx.android.synthetic.main.view_search_favoritable.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R

val View.name: TextView get() = findViewById(R.id.name)
val View.favoriteStar: ImageView get() = findViewById(R.id.favoriteStar)
