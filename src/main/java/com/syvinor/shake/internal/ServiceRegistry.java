/*
 * Holds process-wide instances of the SDK's services in static fields, with a public getter and
 * setter for each, so components such as SilentReportTask can look a service up without having it
 * passed in. Every getter returns null until its setter has run, and a later setter call replaces
 * the earlier value. The init methods accept an object and keep nothing, so services passed only
 * through them cannot be retrieved here. No method synchronizes, so setup code and readers share
 * these fields without locks.
 */
package com.syvinor.shake.internal;

import android.annotation.SuppressLint;

import com.syvinor.shake.internal.shake.notification.NotificationEventManager;

// Service registry is a manual dependency injection container for SDK components.
@SuppressLint("StaticFieldLeak")
public final class ServiceRegistry {
    /**
     * Each field below is static and starts as null. Lint's StaticFieldLeak warning is suppressed
     * for the class because these objects live as long as the process.
     */
    private static androidx.lifecycle.t0_2 lifecycleOwner;

    private static SystemEventTracker logStore;

    private static ActivityLifecycleTracker2 appState;

    private static BlackBoxRecorder consoleLogger;

    private static ActivityLifecycleTracker gestureHandler;

    private static UserStorage2 videoRecorder;

    private static LogFileWriter eventTracker;

    private static AppRegistrar reportSender;

    private static LogEventRecorder uploadQueue;

    private static ReportManager reportStore;

    private static BrandingRepository activityTracker;

    private static ShakeReportOpener permissions;

    private static TouchTracker2 configStore;

    private static NetworkRequestLogger sessionStore;

    private static NotificationEventManager notificationManager;

    private static NetworkTypeResolver networkTypeResolver;

    private static PrivacyManager analytics;

    private static UserManager recordingState;

    private static ReportToTicketMapper preferences;

    private static PickerItemMapper userInfoProvider;

    private static ReportSubmitter deviceInfo;

    private static ShakeSettings featureFlags;

    private static AttachmentCreator networkMonitor;

    private static ShakeFeatureCoordinator eventBus;

    private static ReportSender reportDispatcher;

    private static InvocationData invocationData;

    private static TicketToItemMapper syncManager;

    private static CrashReporter crashReporter;

    private static com.syvinor.shake.internal.shake.recording.RecordingController screenRecorder;

    private static ShakeReportGenerator networkState;

    private static DataRedactor settings;

    private static TicketRepository shakeDetector;

    /**
     * Holds a CrashHandler, a type distinct from the CrashHandler2 that CrashReporter installs.
     */
    private static CrashHandler crashReportSender;

    /**
     * Getters return the stored reference itself, so all callers share one instance per service.
     */
    public static PrivacyManager getAnalytics() {
        return analytics;
    }

    public static ShakeReportOpener getPermissions() {
        return permissions;
    }

    public static LogFileWriter getEventTracker() {
        return eventTracker;
    }

    public static BlackBoxRecorder getConsoleLogger() {
        return consoleLogger;
    }

    public static TouchTracker2 getConfigStore() {
        return configStore;
    }

    public static DataRedactor getSettings() {
        return settings;
    }

    /**
     * Filled by setAppStateValue, the one setter whose name does not follow its field.
     */
    public static ActivityLifecycleTracker2 getAppState() {
        return appState;
    }

    // The init methods below intentionally store nothing.
    public static void initPermissions(TicketMapper permissions) {
    }

    public static CrashHandler getCrashReportSender() {
        return crashReportSender;
    }

    /**
     * SilentReportTask checks this for null before use, since it can run before setReportSender.
     */
    public static AppRegistrar getReportSender() {
        return reportSender;
    }

    public static PickerItemMapper getUserInfoProvider() {
        return userInfoProvider;
    }

    public static LogEventRecorder getUploadQueue() {
        return uploadQueue;
    }

    public static BrandingRepository getActivityTracker() {
        return activityTracker;
    }

    /**
     * Returns null until setCrashReporter runs, so callers have to handle that case.
     */
    public static CrashReporter getCrashReporter() {
        return crashReporter;
    }

    /**
     * Returns whichever ShakeSettings was set, for example a DefaultFeatureFlags, which reads
     * ShakeState on each query.
     */
    public static ShakeSettings getFeatureFlags() {
        return featureFlags;
    }

    public static ReportSender getReportDispatcher() {
        return reportDispatcher;
    }

    public static AttachmentCreator getNetworkMonitor() {
        return networkMonitor;
    }

    public static ReportSubmitter getDeviceInfo() {
        return deviceInfo;
    }

    public static SystemEventTracker getLogStore() {
        return logStore;
    }

    public static NetworkRequestLogger getSessionStore() {
        return sessionStore;
    }

    public static androidx.lifecycle.t0_2 getLifecycleOwner() {
        return lifecycleOwner;
    }

    public static NotificationEventManager getNotificationManager() {
        return notificationManager;
    }

    public static UserStorage2 getVideoRecorder() {
        return videoRecorder;
    }

    public static InvocationData getInvocationData() {
        return invocationData;
    }

    /**
     * CrashReporter and SilentReportTask receive their ReportManager through their constructors,
     * not from here.
     */
    public static ReportManager getReportStore() {
        return reportStore;
    }

    public static ActivityLifecycleTracker getGestureHandler() {
        return gestureHandler;
    }

    public static com.syvinor.shake.internal.shake.recording.RecordingController getScreenRecorder() {
        return screenRecorder;
    }

    public static TicketToItemMapper getSyncManager() {
        return syncManager;
    }

    public static UserManager getRecordingState() {
        return recordingState;
    }

    public static NetworkTypeResolver getNetworkTypeResolver() {
        return networkTypeResolver;
    }

    public static ReportToTicketMapper getPreferences() {
        return preferences;
    }

    public static ShakeReportGenerator getNetworkState() {
        return networkState;
    }

    public static TicketRepository getShakeDetector() {
        return shakeDetector;
    }

    /**
     * Like initPermissions, the argument is dropped, so calling this changes what no getter
     * returns.
     */
    public static void initEvents(ApiRequestFactory events) {
    }

    public static void initAnalytics(ReportFileFilter analyticsFilter) {
    }

    public static void initPush(ActivityEventRecorder push) {
    }

    public static void initReporting(BackgroundTracker reporting) {
    }

    public static void initSync(ContextHolder sync) {
    }

    public static void initPrompts(DefaultRelativeTimeFormatter prompts) {
    }

    public static void initStorage(BrandingMapper storage) {
    }

    /**
     * An EventStore passed here is not kept. A ConsoleLogDumper reaches its store only through its
     * own constructor.
     */
    public static void initConsoleSink(EventStore consoleSink) {
    }

    /**
     * The CurrentActivityProvider is dropped. CrashReporter gets its provider through its
     * constructor instead.
     */
    public static void initTracking(CurrentActivityProvider tracking) {
    }

    public static void initNotification(TimestampProvider notification) {
    }

    public static void initLogging(ScreenshotMasker logging) {
    }

    /**
     * The ConsoleLogDumper is discarded, so nothing here can later call dumpConsoleLogs on it.
     */
    public static void initConsoleLogs(ConsoleLogDumper consoleLogs) {
    }

    /**
     * Setters overwrite without checks: passing null clears the entry, and the most recent call
     * wins.
     */
    public static void setReportSender(AppRegistrar reportSender) {
        ServiceRegistry.reportSender = reportSender;
    }

    public static void setUploadQueue(LogEventRecorder uploadQueue) {
        ServiceRegistry.uploadQueue = uploadQueue;
    }

    public static void setReportStore(ReportManager reportStore) {
        ServiceRegistry.reportStore = reportStore;
    }

    public static void setActivityTracker(BrandingRepository activityTracker) {
        ServiceRegistry.activityTracker = activityTracker;
    }

    public static void setPermissions(ShakeReportOpener permissions) {
        ServiceRegistry.permissions = permissions;
    }

    public static void setConfigStore(TouchTracker2 configStore) {
        ServiceRegistry.configStore = configStore;
    }

    public static void setSessionStore(NetworkRequestLogger sessionStore) {
        ServiceRegistry.sessionStore = sessionStore;
    }

    public static void setNotificationManager(NotificationEventManager notificationManager) {
        ServiceRegistry.notificationManager = notificationManager;
    }

    public static void setNetworkTypeResolver(NetworkTypeResolver networkTypeResolver) {
        ServiceRegistry.networkTypeResolver = networkTypeResolver;
    }

    public static void setAnalytics(PrivacyManager analytics) {
        ServiceRegistry.analytics = analytics;
    }

    public static void setRecordingState(UserManager recordingState) {
        ServiceRegistry.recordingState = recordingState;
    }

    public static void setPreferences(ReportToTicketMapper preferences) {
        ServiceRegistry.preferences = preferences;
    }

    public static void setUserInfoProvider(PickerItemMapper userInfoProvider) {
        ServiceRegistry.userInfoProvider = userInfoProvider;
    }

    public static void setDeviceInfo(ReportSubmitter deviceInfo) {
        ServiceRegistry.deviceInfo = deviceInfo;
    }

    /**
     * Replacing the flags here does not reach a CrashReporter that is already built, since it
     * keeps the ShakeSettings from its constructor.
     */
    public static void setFeatureFlags(ShakeSettings featureFlags) {
        ServiceRegistry.featureFlags = featureFlags;
    }

    public static void setNetworkMonitor(AttachmentCreator networkMonitor) {
        ServiceRegistry.networkMonitor = networkMonitor;
    }

    public static ShakeFeatureCoordinator getEventBus() {
        return eventBus;
    }

    public static void setEventBus(ShakeFeatureCoordinator eventBus) {
        ServiceRegistry.eventBus = eventBus;
    }

    public static void setReportDispatcher(ReportSender reportDispatcher) {
        ServiceRegistry.reportDispatcher = reportDispatcher;
    }

    public static void setInvocationData(InvocationData invocationData) {
        ServiceRegistry.invocationData = invocationData;
    }

    public static void setSyncManager(TicketToItemMapper syncManager) {
        ServiceRegistry.syncManager = syncManager;
    }

    /**
     * Storing a reporter here installs no handler. Each CrashReporter registers with its
     * CrashHandler2 when built, and installExceptionHandler makes that handler the default.
     */
    public static void setCrashReporter(CrashReporter crashReporter) {
        ServiceRegistry.crashReporter = crashReporter;
    }

    /**
     * A CrashReporter keeps its own RecordingController, so swapping this one does not change what
     * NonFatalTask attaches its callback to.
     */
    public static void setScreenRecorder(com.syvinor.shake.internal.shake.recording.RecordingController screenRecorder) {
        ServiceRegistry.screenRecorder = screenRecorder;
    }

    public static void setNetworkState(ShakeReportGenerator networkState) {
        ServiceRegistry.networkState = networkState;
    }

    public static void setSettings(DataRedactor settings) {
        ServiceRegistry.settings = settings;
    }

    public static void setShakeDetector(TicketRepository shakeDetector) {
        ServiceRegistry.shakeDetector = shakeDetector;
    }

    public static void setCrashReportSender(CrashHandler crashReportSender) {
        ServiceRegistry.crashReportSender = crashReportSender;
    }

    public static void setLifecycleOwner(androidx.lifecycle.t0_2 lifecycleOwner) {
        ServiceRegistry.lifecycleOwner = lifecycleOwner;
    }

    public static void setLogStore(SystemEventTracker logStore) {
        ServiceRegistry.logStore = logStore;
    }

    public static void setAppStateValue(ActivityLifecycleTracker2 appState) {
        ServiceRegistry.appState = appState;
    }

    public static void setConsoleLogger(BlackBoxRecorder consoleLogger) {
        ServiceRegistry.consoleLogger = consoleLogger;
    }

    public static void setGestureHandler(ActivityLifecycleTracker gestureHandler) {
        ServiceRegistry.gestureHandler = gestureHandler;
    }

    public static void setVideoRecorder(UserStorage2 videoRecorder) {
        ServiceRegistry.videoRecorder = videoRecorder;
    }

    public static void setEventTracker(LogFileWriter eventTracker) {
        ServiceRegistry.eventTracker = eventTracker;
    }
}
