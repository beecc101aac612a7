package com.syvinor.shake;

import androidx.annotation.Keep;

/**
 * The screen Shake.show opens: the new report form or the home menu.
 */
@Keep
public enum ShakeScreen {
    NEW,
    HOME
}
