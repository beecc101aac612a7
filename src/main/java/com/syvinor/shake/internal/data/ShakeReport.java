/*
 * Collects everything one report carries: what the tester entered, device and app state at report
 * time, crash threads, the black box, the activity history and the attachments. Each field is set
 * separately through its setter, with no checks, so a report can be partly filled; object fields
 * stay null and primitive ones 0 or false until set. Attachments first live in the local fields as
 * device paths and, once uploaded, in the remote fields, which are the ones Gson writes. Getters
 * return the live lists and objects, so changing what they return changes the report.
 */
package com.syvinor.shake.internal.data;

import com.syvinor.shake.internal.IncludedInPayload;
import com.syvinor.shake.internal.data.crash.CrashThread;
import com.syvinor.shake.internal.data.deviceinfo.Permission;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.report.ShakeFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A report as it is kept on disk (Java serialization, report.object) and sent to the server
 * (Gson, exposed fields only). Local paths and the userReported flag stay on the device.
 */
public class ShakeReport implements java.io.Serializable {

    /**
     * Stored as a string and compared against ReportType values by isCrashReport; a value matching
     * neither crash type counts as a non-crash report.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "report_type")
    private String reportType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "title")
    private String title;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "tester_email")
    private String testerEmail;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "feedback_type")
    private String feedbackType;

    /**
     * Starts as an empty list, so Gson writes an empty array rather than leaving the key out,
     * unless setTags replaces it with null.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "tags")
    private List<String> tags = new ArrayList<>();

    /**
     * Null until set, so a report without metadata has no metadata_ key in the JSON; the trailing
     * underscore comes only from the annotation.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "metadata_")
    private Map<String, String> metadata;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "app_user_id")
    @IncludedInPayload
    private String userId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "cluster_id")
    private String clusterId;

    /**
     * Kept as a preformatted string; nothing here parses or checks it.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "issue_reported_time")
    private String issueReportedTime;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "current_view")
    private String currentView;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "device")
    private String device;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "os")
    private String os;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "os_version")
    private String osVersion;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "build_version")
    private String buildVersion;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "app_version")
    private String appVersion;

    /**
     * Written as sdk_version although the field is named shakeAppVersion; the annotation, not the
     * name, sets the key.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "sdk_version")
    private String shakeAppVersion;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "platform")
    private String platform;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "locale")
    private String locale;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "timezone")
    private String timezone;

    /**
     * Primitive, so Gson always writes it; an unset level shows as 0, the same as a real reading
     * of 0.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "battery_level")
    private int batteryLevel;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "battery_status")
    private String batteryStatus;

    /**
     * Written as low_power_mode; false both when unset and when the mode is off.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "low_power_mode")
    private boolean lowPowerModeEnabled;

    /**
     * Memory values are doubles while the disk values below are longs, so only memory can carry
     * fractions.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "available_memory")
    private double availableMemory;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "used_memory")
    private double usedMemory;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "used_app_memory")
    private double usedAppMemory;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "available_disk_space")
    private long availableDiskSpace;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "used_disk_space")
    private long usedDiskSpace;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "orientation")
    private String orientation;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "density")
    private String density;

    /**
     * Screen size and density are strings, so they are reported exactly as formatted by whoever
     * sets them.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "screen_width")
    private String screenWidth;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "screen_height")
    private String screenHeight;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "network_name")
    private String networkName;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "network_type")
    private String networkType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "authentication")
    private String authentication;

    /**
     * Empty by default, like tags and the file lists; threads, blackBox and activityHistory
     * default to null instead and are left out of the JSON until set.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "permissions")
    private List<Permission> permissions = new ArrayList<>();

    /**
     * Null until set; isCrashReport does not look at it, so the report type and the presence of
     * threads are set independently.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "threads")
    private List<CrashThread> threads;

    /**
     * Null until set; when present, Gson writes its six lists under black_box.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "black_box")
    private BlackBox blackBox;

    /**
     * Held by reference, so adding to its lists after it is set still changes this report.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "activity_history")
    private ActivityHistory activityHistory;

    private String localScreenshot;

    private String localVideo;

    /**
     * Local attachments; their sent counterparts are remoteFiles, which Gson writes under files.
     */
    private List<ShakeFile> localFiles = new ArrayList<>();

    /**
     * Written under screenshot_url; null until set, and left out of the JSON while null.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "screenshot_url")
    private String remoteScreenshot;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "video_url")
    private String remoteVideo;

    /**
     * Each entry carries only a url; the list starts empty, so files is written as an empty array
     * when nothing was uploaded.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "files")
    private List<RemoteShakeFile> remoteFiles = new ArrayList<>();

    private boolean userReported;

    /**
     * Fields keep their initial values: four empty lists (tags, permissions, localFiles,
     * remoteFiles), null objects and zero or false primitives.
     */
    public ShakeReport() {
    }

    /**
     * Fatal and non-fatal crash reports are crash reports; manual and automatic ones are not.
     */
    public boolean isCrashReport() {
        // reportType is the argument of equals, never its receiver, so a null reportType alone
        // causes no exception and yields false; a match must be exact, case included.
        return ReportType.FATAL.getValue().equals(reportType)
                || ReportType.NON_FATAL.getValue().equals(reportType);
    }

    public String getReportType() {
        return reportType;
    }

    /**
     * Any string is accepted; only isCrashReport interprets it.
     */
    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTesterEmail() {
        return testerEmail;
    }

    public void setTesterEmail(String testerEmail) {
        this.testerEmail = testerEmail;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    /**
     * Returns the live list, so adding a tag to it adds it to the report.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Replaces the list by reference; passing null makes getTags return null and Gson omit tags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getIssueReportedTime() {
        return issueReportedTime;
    }

    public void setIssueReportedTime(String issueReportedTime) {
        this.issueReportedTime = issueReportedTime;
    }

    public String getCurrentView() {
        return currentView;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getShakeAppVersion() {
        return shakeAppVersion;
    }

    public void setShakeAppVersion(String shakeAppVersion) {
        this.shakeAppVersion = shakeAppVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public boolean isLowPowerModeEnabled() {
        return lowPowerModeEnabled;
    }

    public void setLowPowerModeEnabled(boolean lowPowerModeEnabled) {
        this.lowPowerModeEnabled = lowPowerModeEnabled;
    }

    public double getAvailableMemory() {
        return availableMemory;
    }

    public void setAvailableMemory(double availableMemory) {
        this.availableMemory = availableMemory;
    }

    public double getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(double usedMemory) {
        this.usedMemory = usedMemory;
    }

    public double getUsedAppMemory() {
        return usedAppMemory;
    }

    public void setUsedAppMemory(double usedAppMemory) {
        this.usedAppMemory = usedAppMemory;
    }

    public long getAvailableDiskSpace() {
        return availableDiskSpace;
    }

    public void setAvailableDiskSpace(long availableDiskSpace) {
        this.availableDiskSpace = availableDiskSpace;
    }

    public long getUsedDiskSpace() {
        return usedDiskSpace;
    }

    public void setUsedDiskSpace(long usedDiskSpace) {
        this.usedDiskSpace = usedDiskSpace;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public List<CrashThread> getThreads() {
        return threads;
    }

    public void setThreads(List<CrashThread> threads) {
        this.threads = threads;
    }

    public BlackBox getBlackBox() {
        return blackBox;
    }

    public void setBlackBox(BlackBox blackBox) {
        this.blackBox = blackBox;
    }

    /**
     * May return null, since the field has no default.
     */
    public ActivityHistory getActivityHistory() {
        return activityHistory;
    }

    public void setActivityHistory(ActivityHistory activityHistory) {
        this.activityHistory = activityHistory;
    }

    public String getLocalScreenshot() {
        return localScreenshot;
    }

    public void setLocalScreenshot(String localScreenshot) {
        this.localScreenshot = localScreenshot;
    }

    public String getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }

    /**
     * Live list with no duplicate check; whatever is added here stays with the saved report.
     */
    public List<ShakeFile> getLocalFiles() {
        return localFiles;
    }

    public void setLocalFiles(List<ShakeFile> localFiles) {
        this.localFiles = localFiles;
    }

    public String getRemoteScreenshot() {
        return remoteScreenshot;
    }

    public void setRemoteScreenshot(String remoteScreenshot) {
        this.remoteScreenshot = remoteScreenshot;
    }

    public String getRemoteVideo() {
        return remoteVideo;
    }

    public void setRemoteVideo(String remoteVideo) {
        this.remoteVideo = remoteVideo;
    }

    /**
     * Live list; appending to it adds to the files sent with the report.
     */
    public List<RemoteShakeFile> getRemoteFiles() {
        return remoteFiles;
    }

    public void setRemoteFiles(List<RemoteShakeFile> remoteFiles) {
        this.remoteFiles = remoteFiles;
    }

    public boolean getUserReported() {
        return userReported;
    }

    public void setUserReported(boolean userReported) {
        this.userReported = userReported;
    }

}
