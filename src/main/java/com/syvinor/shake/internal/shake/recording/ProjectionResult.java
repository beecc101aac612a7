package com.syvinor.shake.internal.shake.recording;

import android.app.Activity;
import android.content.Intent;

/**
 * The answer to a screen capture permission request, kept so a later recording can reuse it.
 */
public class ProjectionResult {

    private boolean present;
    private int resultCode;
    private Intent resultData;

    public void setResult(int resultCode, Intent resultData) {
        this.present = true;
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    /**
     * Whether the user has answered the request at all, granting or not.
     */
    public boolean isPresent() {
        return present;
    }

    /**
     * Whether the answer grants the capture and carries the data MediaProjection needs.
     */
    public boolean hasData() {
        return present && resultCode == Activity.RESULT_OK && resultData != null;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getResultData() {
        return resultData;
    }
}
