/*
 * Base list entry holding a fixed type; subclasses supply the view type.
 */
package com.syvinor.shake.internal;

public abstract class ListItem {

    private final int type;

    public ListItem(int listType) {
        type = listType;
    }

    public final int getType() {
        return type;
    }

    public abstract int getViewType();
}
