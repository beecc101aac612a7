/*
 * Creates and binds the row holders for component lists, keyed by integer view type.
 * onCreateViewHolder inflates one layout per supported type, and onBindViewHolder casts the item
 * at the position to the model class that type expects, assigns it to the holder and calls bind.
 * The two when blocks must be kept in step: a type added to only one of them either throws on
 * creation or leaves the row unbound.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class ComponentAdapter : ItemListAdapter() {

    /**
     * Supported types are 0 text, 3 logo, 9 panel, 10 pending item, 8 ticket item and 11 heading;
     * any other value throws, so every item in the list must report one of these.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // Inflating with attachToRoot false applies the parent's layout params but leaves
            // attaching the view to the RecyclerView, as in every branch below.
            0 -> ComponentViewHolder(
                inflater.inflate(
                    R.layout.shake_sdk_component_text,
                    parent,
                    false
                )
            )

            3 -> LogoViewHolder(
                inflater.inflate(
                    R.layout.shake_sdk_component_logo,
                    parent,
                    false
                )
            )

            9 -> PanelComponentViewHolder(
                inflater.inflate(
                    R.layout.shake_sdk_component_panel,
                    parent,
                    false
                )
            )

            10 -> TicketViewHolder(
                inflater.inflate(
                    R.layout.shake_sdk_component_pending_item,
                    parent,
                    false
                )
            )

            8 -> TicketViewHolder2(
                inflater.inflate(
                    R.layout.shake_sdk_component_ticket_item,
                    parent,
                    false
                )
            )

            11 -> HeadingViewHolder(
                inflater.inflate(
                    R.layout.shake_sdk_component_heading,
                    parent,
                    false
                )
            )

            else -> throw RuntimeException("Component not found")
        }
    }

    /**
     * Each cast assumes the item at the position matches the holder's type, and a mismatch throws
     * ClassCastException. Unknown types are skipped here because creating a holder for them would
     * already have thrown.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                val textHolder = holder as ComponentViewHolder
                textHolder.component = getItem(position) as ResourceItem
                textHolder.bind()
            }

            3 -> {
                val logoHolder = holder as LogoViewHolder
                logoHolder.component = getItem(position) as LogoComponent
                logoHolder.bind()
            }

            9 -> {
                val panelHolder = holder as PanelComponentViewHolder
                panelHolder.component = getItem(position) as ItemSection
                panelHolder.bind()
            }

            10 -> {
                val pendingHolder = holder as TicketViewHolder
                pendingHolder.component = getItem(position) as TicketItem
                pendingHolder.bind()
            }

            8 -> {
                val ticketHolder = holder as TicketViewHolder2
                ticketHolder.component = getItem(position) as TicketListItem
                ticketHolder.bind()
            }

            11 -> {
                val headingHolder = holder as HeadingViewHolder
                headingHolder.component = getItem(position) as SpacerItem
                headingHolder.bind()
            }

            else -> {
            }
        }
    }
}
