/*
 * Lookups of the two text lines of a Google place prediction row, searched under the receiver
 * view.
 */
package kotlinx.android.synthetic.main.view_search_google_place.view

import android.view.View
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R

val View.googlePlacePredictionTop: TextView get() = findViewById(R.id.googlePlacePredictionTop)
val View.googlePlacePredictionBottom: TextView get() = findViewById(R.id.googlePlacePredictionBottom)
