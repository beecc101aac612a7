/*
 * Fills the why-become-a-member dialog with brand-specific text, building string resource names
 * from the R.string.brand value and looking each one up through k_2.l0. The title is set first and
 * then hidden by UiUtils.hideIfEmpty when it ends up empty. The bullets are then collected in
 * order into a BulletPointAdapter for a non-scrolling list.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils
import kotlin.jvm.internal.k_2

class WhyBecomeAMemberDialog(activity: FragmentActivity?, dismissCallback: (() -> Unit)?)
    : BaseDialog(activity, dismissCallback) {

    init {
        findViewById<AnimatedButton>(R.id.dialogButton)?.let { button ->
            k_2.S0(button) { dismiss() }
        }
        // Every resource name below ends with this brand value, so each brand needs its own title
        // and bullet entries.
        val brand = context.getString(R.string.brand)

        findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.title)?.let { title ->
            title.text = k_2.l0(context.resources, "why_become_member_popup_title_$brand", null, 12) ?: ""
        }

        findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.title)?.apply {
            UiUtils.hideIfEmpty(this)
        }

        findViewById<NonScrollListView>(R.id.bulletPoints)?.let { listView ->
            val adapter = BulletPointAdapter(context, null)
            val items = ArrayList<String>()
            // Bullet keys are numbered from 1 until the first missing one
            var i = 1
            // With bullets _1 and _2 present and _3 absent, the loop adds two items and stops when
            // i is 3; with no _1, the list stays empty.
            while (true) {
                val item = k_2.l0(
                    adapter.context.resources,
                    "why_become_member_popup_bullet_${brand}_$i",
                    null,
                    12
                ) ?: break
                items.add(item)
                i++
            }
            adapter.setItems(items)
            listView.setAdapter(adapter)
        }
    }

    override fun inflateLayout() = setContentView(R.layout.dialog_why_become_a_member)
    override val screen get() = Analytics.Screen.DIALOG_WHY_BECOME_A_MEMBER
}
