/*
 * Turns list items into heading, info or logo rows for a RecyclerView. onCreateViewHolder maps the
 * view types 11, 7 and 3 to their layouts and holders, and onBindViewHolder uses the same numbers
 * to cast the holder and item before calling bind. The two methods must agree on these numbers.
 * LogoComponent returns its spanSize, 3 by default, as its view type, so it lands in the logo
 * branch.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class ComponentAdapter2 : ItemListAdapter() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        // Each holder is inflated with attachToRoot false because the RecyclerView attaches the
        // view itself.
        return when (viewType) {
            // Heading
            11 -> {
                val view = layoutInflater.inflate(R.layout.shake_sdk_component_heading, viewGroup, false)
                HeadingViewHolder(view)
            }

            // Info
            7 -> {
                val view = layoutInflater.inflate(R.layout.shake_sdk_component_info, viewGroup, false)
                TitleSubtitleViewHolder(view)
            }

            // Logo
            3 -> {
                val view = layoutInflater.inflate(R.layout.shake_sdk_component_logo, viewGroup, false)
                LogoViewHolder(view)
            }

            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // The branch is chosen by the holder's view type, not by the item, and there is no else
        // branch, so an unknown type binds nothing.
        when (viewHolder.itemViewType) {
            11 -> {
                val viewHolderCasted = viewHolder as HeadingViewHolder
                val component = getItem(position)
                if (component == null) {
                    throw NullPointerException("null cannot be cast to non-null type com.syvinor.shake.internal.ui.base.components.heading.HeadingComponent")
                }
                // The item at this position must be the class cast here; any other class throws
                // ClassCastException before bind runs.
                viewHolderCasted.component = component as SpacerItem
                viewHolder.bind()
            }

            7 -> {
                val viewHolderCasted = viewHolder as TitleSubtitleViewHolder
                val component = getItem(position)
                if (component == null) {
                    throw NullPointerException("null cannot be cast to non-null type com.syvinor.shake.internal.ui.inspect.components.detail.InfoComponent")
                }
                viewHolderCasted.component = component as SubtitleItem
                viewHolder.bind()
            }

            3 -> {
                val viewHolderCasted = viewHolder as LogoViewHolder
                val component = getItem(position)
                if (component == null) {
                    throw NullPointerException("null cannot be cast to non-null type com.syvinor.shake.internal.ui.base.components.logo.LogoComponent")
                }
                viewHolderCasted.component = component as LogoComponent
                viewHolder.bind()
            }
        }
    }
}
