/*
 * Non-null lookups of an achievement view's badge background and foreground, title and follow-up
 * text, searched within the receiver View and its descendants.
 */
package kotlinx.android.synthetic.main.view_achievement.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R

val View.badgeBackground: ImageView get() = findViewById(R.id.badgeBackground)
val View.badgeForeground: ImageView get() = findViewById(R.id.badgeForeground)
val View.title: TextView get() = findViewById(R.id.title)
val View.moreToCatch: TextView get() = findViewById(R.id.moreToCatch)
