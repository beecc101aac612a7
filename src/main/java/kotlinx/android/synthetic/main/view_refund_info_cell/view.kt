/*
 * Non-null lookups for one refund info cell: a timeline view, an icon, a title, a date and two
 * legend-and-text pairs.
 */
package kotlinx.android.synthetic.main.view_refund_info_cell.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R

val View.timeline: View get() = findViewById(R.id.timeline)
val View.icon: ImageView get() = findViewById(R.id.icon)
val View.title: TextView get() = findViewById(R.id.title)
val View.date: TextView get() = findViewById(R.id.date)
/**
 * The first and second groups repeat one structure, a container holding a legend and a text, so
 * any change should be made to both alike.
 */
val View.firstContainer: LinearLayout get() = findViewById(R.id.firstContainer)
val View.firstLegend: TextView get() = findViewById(R.id.firstLegend)
val View.firstText: TextView get() = findViewById(R.id.firstText)
val View.secondContainer: LinearLayout get() = findViewById(R.id.secondContainer)
val View.secondLegend: TextView get() = findViewById(R.id.secondLegend)
val View.secondText: TextView get() = findViewById(R.id.secondText)
