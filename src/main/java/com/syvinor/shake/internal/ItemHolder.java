/*
 * Owns one list of ListItem; getItems returns the live list, not a copy.
 */
package com.syvinor.shake.internal;

import java.util.ArrayList;

public final class ItemHolder {

    private final ArrayList<ListItem> items = new ArrayList<>();

    public final ArrayList<ListItem> getItems() {
        return items;
    }
}
