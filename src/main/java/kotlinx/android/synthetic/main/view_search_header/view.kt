/*
 * Looks up a search header's name text, a name shared with view_search_favoritable.
 */
package kotlinx.android.synthetic.main.view_search_header.view

import android.view.View
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R

val View.name: TextView get() = findViewById(R.id.name)
