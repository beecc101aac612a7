/*
 * Base RecyclerView adapter that diffs ListItem lists with ComponentDiffCallback and takes each
 * row's view type from its item.
 */
package com.syvinor.shake.internal;

import androidx.recyclerview.widget.ListAdapter;

public abstract class ItemListAdapter extends ListAdapter<ListItem, BaseViewHolder> {

    public ItemListAdapter() {
        super(new ComponentDiffCallback());
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);
        return item.getViewType();
    }
}
