package com.syvinor.shake.report;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Supplies the files attached to a report.
 */
@Keep
public interface ShakeReportData {

    List<ShakeFile> attachedFiles();
}
