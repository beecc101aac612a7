// Stand-in for the Lokalise Android SDK 2.x (not served): Resources over the app's own; look-ups by key name answer from the bundled table, null when it has no such entry.
package com.lokalise.sdk;

import android.content.Context;
import android.content.res.Resources;

/**
 * The id-based getters are not overridden, so getString(int) and the like give the bundled
 * resources, unlike the SDK, whose overrides serve downloaded translations first.
 */
public class LokaliseResources extends Resources {

    private final Context context;

    public LokaliseResources(Context context) {
        super(context.getResources().getAssets(),
                context.getResources().getDisplayMetrics(),
                context.getResources().getConfiguration());
        this.context = context;
    }

    private int idOf(String key, String type) {
        return getIdentifier(key, type, context.getPackageName());
    }

    public String getString(String key) {
        int id = idOf(key, "string");
        return id == 0 ? null : getString(id);
    }

    public String getString(String key, Object... formatArgs) {
        int id = idOf(key, "string");
        return id == 0 ? null : getString(id, formatArgs);
    }

    public CharSequence getText(String key) {
        int id = idOf(key, "string");
        return id == 0 ? null : getText(id);
    }

    public CharSequence getText(String key, CharSequence def) {
        int id = idOf(key, "string");
        return id == 0 ? def : getText(id, def);
    }

    public String getQuantityString(String key, int quantity) {
        int id = idOf(key, "plurals");
        return id == 0 ? null : getQuantityString(id, quantity);
    }

    public String getQuantityString(String key, int quantity, Object... formatArgs) {
        int id = idOf(key, "plurals");
        return id == 0 ? null : getQuantityString(id, quantity, formatArgs);
    }
}
