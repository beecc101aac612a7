/*
 * Assembles a ShakeReport from per-report values set through the with methods and from live
 * device, settings and session sources. Callers set the report type, threads, cluster id and
 * optional report data, then call build. build reads every device value at that moment, attaches
 * the black box, and attaches activity history when it is enabled. It then filters the attached
 * files and adds the current view and user id. The builder keeps its values between builds, so
 * reusing one instance carries them into the next report unless they are overwritten.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.data.crash.CrashThread;
import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.utils.DateUtils;
import com.syvinor.shake.internal.utils.StringUtils;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.report.ShakeFile;
import com.syvinor.shake.report.ShakeReportData;

import java.util.ArrayList;
import java.util.List;

public class ReportBuilder {

    private final ShakeSettings settings;
    private final ShakeInfo shakeInfo;
    private final DeviceInfo deviceInfo;
    private final BlackBoxRecorder blackBoxRecorder;
    private final ActivityHistoryCollector activityHistoryProvider;
    private final CurrentActivityProvider viewTracker;
    private final ReportFileFilter fileFilter;
    private UserStorage2 userSessionProvider;

    /**
     * Must be set before build, which calls getValue on it without a null check.
     */
    private ReportType reportType;
    /**
     * threads and clusterId may stay null; they are copied into the report unchanged.
     */
    private List<CrashThread> threads;
    private String clusterId;
    private ShakeReportData reportData;

    public ReportBuilder(
            ShakeSettings settings,
            ShakeInfo shakeInfo,
            DeviceInfo deviceInfo,
            BlackBoxRecorder blackBoxRecorder,
            ActivityHistoryCollector activityHistoryProvider,
            CurrentActivityProvider viewTracker,
            ReportFileFilter fileFilter,
            UserStorage2 userSessionProvider
    ) {
        this.settings = settings;
        this.shakeInfo = shakeInfo;
        this.deviceInfo = deviceInfo;
        this.blackBoxRecorder = blackBoxRecorder;
        this.activityHistoryProvider = activityHistoryProvider;
        this.viewTracker = viewTracker;
        this.fileFilter = fileFilter;
        this.userSessionProvider = userSessionProvider;
    }

    public ReportBuilder withReportType(ReportType reportType) {
        this.reportType = reportType;
        return this;
    }

    public ReportBuilder withThreads(List<CrashThread> threads) {
        this.threads = threads;
        return this;
    }

    public ReportBuilder withClusterId(String clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public ReportBuilder withReportData(ShakeReportData reportData) {
        this.reportData = reportData;
        return this;
    }

    public ShakeReport build() {
        ShakeReport report = new ShakeReport();

        report.setReportType(reportType.getValue());

        report.setDevice(deviceInfo.getDevice());
        report.setOs(deviceInfo.getOS());
        report.setOsVersion(deviceInfo.getOSVersion());
        report.setBuildVersion(deviceInfo.getBuildVersion());
        report.setLocale(deviceInfo.getLocale());
        report.setTimezone(deviceInfo.getTimeZone());
        report.setAppVersion(deviceInfo.getAppVersion());
        report.setBatteryLevel(deviceInfo.getBatteryLevel());
        report.setBatteryStatus(deviceInfo.getBatteryStatus());
        report.setAvailableMemory(deviceInfo.getAvailableMemory());
        report.setUsedMemory(deviceInfo.getUsedMemory());
        report.setUsedAppMemory(deviceInfo.getAppUsedMemory());
        report.setUsedDiskSpace(deviceInfo.getUsedDiskSpace());
        report.setAvailableDiskSpace(deviceInfo.getAvailableDiskSpace());
        report.setOrientation(deviceInfo.getOrientation());
        report.setDensity(deviceInfo.getDensity());
        report.setScreenWidth(deviceInfo.getScreenWidth());
        report.setScreenHeight(deviceInfo.getScreenHeight());
        report.setNetworkName(deviceInfo.getSSID());
        report.setNetworkType(deviceInfo.getNetworkType());
        report.setAuthentication(deviceInfo.getAuthentication());
        report.setPermissions(deviceInfo.getPermissions());
        report.setLowPowerModeEnabled(deviceInfo.isPowerSaveModeEnabled());
        // The reported time is taken when build runs, formatted in local time.
        report.setIssueReportedTime(DateUtils.formatLocal(System.currentTimeMillis()));
        report.setShakeAppVersion(shakeInfo.getVersionName());
        report.setPlatform(shakeInfo.getPlatform());

        report.setMetadata(ReportDataStore.getExtras());
        // Tags always start as a new empty list.
        report.setTags(new ArrayList<>());

        report.setThreads(threads);
        report.setClusterId(clusterId);
        // buildBlackBox returns null when the black box is disabled, and the report then carries
        // that null.
        report.setBlackBox(blackBoxRecorder.buildBlackBox());

        // The setting that gates recording of activity starts also gates attaching the history
        // here.
        if (settings.isEnableActivityHistory2()) {
            report.setActivityHistory(activityHistoryProvider.buildActivityHistory());
        }

        if (reportData != null) {
            List<ShakeFile> localFiles = reportData.attachedFiles();
            if (localFiles != null) {
                // Drops null, missing and over-10 MB files and keeps at most the first ten, in
                // their original order.
                report.setLocalFiles(fileFilter.filterAndLimit(localFiles));
            }
        }

        // Current view of the client
        String currentView = viewTracker.getName();
        // A null or empty view name leaves the report's current view unset.
        if (!StringUtils.isEmpty(currentView)) {
            report.setCurrentView(currentView);
        }

        // With no user, the user id is never set. With a user whose id is empty, it is set to null
        // explicitly.
        if (userSessionProvider.hasUser()) {
            String userId = userSessionProvider.getUser().getUserId();

            if (!StringUtils.isEmpty(userId)) {
                report.setUserId(userId);
            } else {
                // An empty user id is sent as null
                report.setUserId(null);
            }
        }

        return report;
    }

}
