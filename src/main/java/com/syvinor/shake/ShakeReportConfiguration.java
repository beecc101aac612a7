package com.syvinor.shake;

import androidx.annotation.Keep;

/**
 * What a silent report carries: SilentReportTask reads these fields when it builds the report.
 */
@Keep
public class ShakeReportConfiguration {

    public boolean blackBoxData = true;

    public boolean activityHistoryData = true;

    public boolean screenshot = true;

    public boolean showReportSentMessage = false;
}
