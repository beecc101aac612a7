package com.syvinor.shake.report;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.StringRes;

/**
 * One choice of the feedback type picker. The tag is added to the report's tags and sent as its
 * feedback type. A title string wins over titleRes; an icon or titleRes of 0 means unset.
 */
@Keep
public class FeedbackType {

    @DrawableRes
    private final int icon;
    private final String title;
    @StringRes
    private final int titleRes;
    private final String tag;

    public FeedbackType(@DrawableRes int icon, String title, String tag) {
        this(icon, title, 0, tag);
    }

    public FeedbackType(@DrawableRes int icon, @StringRes int titleRes, String tag) {
        this(icon, null, titleRes, tag);
    }

    private FeedbackType(@DrawableRes int icon, String title, @StringRes int titleRes, String tag) {
        this.icon = icon;
        this.title = title;
        this.titleRes = titleRes;
        this.tag = tag;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    public String getTag() {
        return tag;
    }
}
