/*
 * Nullable lookups of the booking tab's bottom call-to-action row, label and chevron, resolved
 * from the fragment's view on each read.
 */
package kotlinx.android.synthetic.main.fragment_booking_tab_main

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mimevik.app.celebrityfitness.R

val Fragment.bottomCTAlayout: LinearLayout? get() = view?.findViewById(R.id.bottomCTAlayout)
/**
 * The property name differs from its id, bottomCTAtext; only the id decides which view is found.
 */
val Fragment.bottomCtaLabel: TextView? get() = view?.findViewById(R.id.bottomCTAtext)
val Fragment.bottomCtaChevron: ImageView? get() = view?.findViewById(R.id.bottomCTAchevron)
