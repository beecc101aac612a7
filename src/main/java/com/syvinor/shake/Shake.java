/*
 * Exposes the SDK's public static entry points. start checks its arguments and fills ShakeState
 * with the tokens and flags. It then builds the trackers, repositories and report components by
 * hand and publishes most of them into ServiceRegistry, where the other static methods find them.
 * Most later calls read their collaborator back from ServiceRegistry, and they log a warning and
 * return when it is null, so calls made before start do nothing. The event-recording calls,
 * handleError, handleTouchEvent, silentReport and show also return early while ShakeState's
 * screen-recording flag is false; start sets that flag to true and setEnabled changes it.
 */
package com.syvinor.shake;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.Keep;

import com.syvinor.shake.internal.CrashHandler;
import com.syvinor.shake.internal.ShakeState;
import com.syvinor.shake.internal.FileStorage;
import com.syvinor.shake.internal.LogEventRecorder;
import com.syvinor.shake.internal.LogFileWriter;
import com.syvinor.shake.internal.ShakeInvocationHandler;
import com.syvinor.shake.internal.NetworkRequestLogger;
import com.syvinor.shake.internal.StringListFileStore;
import com.syvinor.shake.internal.ActivityLifecycleTracker;
import com.syvinor.shake.internal.NetworkBodyProcessor;
import com.syvinor.shake.internal.UserManager;
import com.syvinor.shake.internal.AuthApi;
import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.data.NotificationEvent;
import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.ScreenshotTaker;
import com.syvinor.shake.internal.DataRedactor;
import com.syvinor.shake.internal.UserStorage2;
import com.syvinor.shake.internal.ShakeApi;
import com.syvinor.shake.internal.InvocationData;
import com.syvinor.shake.internal.ShakeFeatureCoordinator;
import com.syvinor.shake.internal.PrivacyManager;
import com.syvinor.shake.internal.ShakeReportGenerator;
import com.syvinor.shake.internal.ScreenshotMasker;
import com.syvinor.shake.internal.helpers.BackgroundObserver;
import com.syvinor.shake.internal.ShakeReportOpener;
import com.syvinor.shake.internal.TimestampProvider;
import com.syvinor.shake.internal.ActivityHistoryCollector;
import com.syvinor.shake.internal.ReportManager;
import com.syvinor.shake.internal.DefaultRelativeTimeFormatter;
import com.syvinor.shake.internal.ReportToTicketMapper;
import com.syvinor.shake.internal.ReportExporter;
import com.syvinor.shake.internal.TicketToItemMapper;
import com.syvinor.shake.internal.ReportBuilder;
import com.syvinor.shake.internal.BrandingMapper;
import com.syvinor.shake.internal.ReportFileFilter;
import com.syvinor.shake.internal.AppRegistrar;
import com.syvinor.shake.internal.BrandingRepository;
import com.syvinor.shake.internal.TicketMapper;
import com.syvinor.shake.internal.PickerItemMapper;
import com.syvinor.shake.internal.ActivityEventRecorder;
import com.syvinor.shake.internal.ReportInputMapper;
import com.syvinor.shake.internal.TicketRepository;
import com.syvinor.shake.internal.ApiRequestFactory;
import com.syvinor.shake.internal.ActivityLifecycleTracker2;
import com.syvinor.shake.internal.ReportSubmitter;
import com.syvinor.shake.internal.AttachmentCreator;
import com.syvinor.shake.internal.BlackBoxRecorder;
import com.syvinor.shake.internal.shake.notification.NotificationEventMapper;
import com.syvinor.shake.internal.shake.recording.RecordingController;
import com.syvinor.shake.internal.shake.recording.RecordingLifecycleManager;
import com.syvinor.shake.internal.shake.recording.ProjectionResult;
import com.syvinor.shake.internal.shake.recording.RecordingDirectory;
import com.syvinor.shake.internal.shake.recording.RecordingPathHandler;
import com.syvinor.shake.internal.CrashHandler2;
import com.syvinor.shake.internal.SavedCrashHandler;
import com.syvinor.shake.internal.CurrentActivityHolder2;
import com.syvinor.shake.internal.utils.Prefs;
import com.syvinor.shake.internal.utils.StringUtils;
import com.syvinor.shake.internal.BackgroundTracker;
import com.syvinor.shake.internal.CrashDataBuilder;
import com.syvinor.shake.internal.SystemEventTracker;
import com.syvinor.shake.internal.ContextHolder;
import com.syvinor.shake.internal.ApiClient;
import com.syvinor.shake.internal.CrashReportStorage;
import com.syvinor.shake.internal.ReportSender;
import com.syvinor.shake.internal.NetworkTypeResolver;
import com.syvinor.shake.internal.ServiceRegistry;
import com.syvinor.shake.internal.CrashReporter;
import com.syvinor.shake.internal.DefaultFeatureFlags;
import com.syvinor.shake.internal.ConsoleLogDumper;
import com.syvinor.shake.internal.TouchTracker2;
import com.syvinor.shake.internal.ReportManager2;
import com.syvinor.shake.internal.EventDatabase;
import com.syvinor.shake.internal.ReportDataStore;
import com.syvinor.shake.internal.shake.notification.NotificationEventManager;
import com.syvinor.shake.internal.helpers.RequestManager;
import com.syvinor.shake.internal.utils.NetworkUtils;
import com.syvinor.shake.network.NetworkRequestBuilder;
import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventsFilter;
import com.syvinor.shake.report.FeedbackType;
import com.syvinor.shake.report.ShakeReportData;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

@Keep
public final class Shake {

    /**
     * Used as the log tag for every warning and info message written by this class.
     */
    private static final String TAG = "Shake";

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private Shake() {
    }

    // region Shake methods

    public static void start(Application application, String shmToken, String userToken) {
        // The guards run in order: null application, empty shmToken, empty userToken, then already
        // started. Each one returns before any ShakeState or ServiceRegistry write, so a rejected
        // call changes nothing. The log text calls shmToken the client secret and userToken the
        // client id.
        if (application == null) {
            Log.w(TAG, "Shake not started. Application is null.");
            return;
        }

        if (StringUtils.isEmpty(shmToken)) {
            Log.w(TAG, "Shake not started. Client secret is empty.");
            return;
        }

        if (StringUtils.isEmpty(userToken)) {
            Log.w(TAG, "Shake not started. Client id is empty.");
            return;
        }

        // The inspecting flag is set only further down in this method. After one successful start,
        // any later call gets past the argument checks and then stops here.
        if (ShakeState.isInspecting()) {
            Log.i(TAG, "Shake already started. Skipping the start method.");
            return;
        }

        // A ShakeInfo already stored in ShakeState, for example through the private setShakeInfo
        // at the end of this class, is kept. Otherwise a default is built with the Android
        // platform and fixed version fields.
        if (ShakeState.getShakeInfo() == null) {
            ShakeInfo shakeInfo = new ShakeInfo();
            shakeInfo.setPlatform("Android");
            shakeInfo.setVersionName("15.0.2");
            shakeInfo.setVersionCode(String.valueOf(1500021196));
            ShakeState.setShakeInfo(shakeInfo);
        }


        // These two are registered before the rest of the state. The crash report sender is read
        // back from ServiceRegistry at the very end of start to send crash reports.
        ServiceRegistry.setEventTracker(new LogFileWriter(new StringListFileStore(application)));
        ServiceRegistry.setCrashReportSender(new CrashHandler(application, new ReportManager2(application, new DeviceInfo(application))));

        // region Initialize Shake state
        // ==============================

        ShakeState.setInspecting(true);
        // This is the flag that the event calls, handleError, handleTouchEvent, silentReport and
        // show check before doing anything; setEnabled can turn it off later.
        ShakeState.setScreenRecordingEnabled(true);
        ShakeState.setApplication(application);
        // The report token is the application's package name.
        ShakeState.setReportToken(application.getPackageName());
        // shmToken is stored as the device id and userToken as the session id. These two values
        // are read back further down and passed to fetchAccessTokenDelayed.
        ShakeState.setDeviceId(shmToken);
        ShakeState.setSessionId(userToken);
        // The archived flag comes from persisted preferences. registerUser, updateUserId and
        // updateUserMetadata return immediately while it is set.
        ShakeState.setArchived(Prefs.getBoolean(application, "is_archived"));

        List<FeedbackType> feedbackTypes = ShakeState.getShakeConfiguration().getFeedbackTypes();
        getReportConfiguration().setFeedbackTypes(feedbackTypes);

        // When no app_uuid is stored yet, a random UUID is generated and persisted, so later
        // starts reuse the same value.
        if (Prefs.getString(application, "app_uuid").equals("")) {
            Prefs.putString(application, "app_uuid", UUID.randomUUID().toString());
        }
        // The directories are cleared on every start. This same FileStorage instance later
        // supplies both recording directories and is passed to ScreenshotTaker and
        // AttachmentCreator.
        FileStorage fileStorage = new FileStorage(application);
        fileStorage.clearDirectories();
        // endregion

        // region Initialize all providers
        // ================================

        DefaultRelativeTimeFormatter relativeTimeFormatter = new DefaultRelativeTimeFormatter();
        // One formatter instance is shared by the prompts, TicketMapper and ReportToTicketMapper.
        ServiceRegistry.initPrompts(relativeTimeFormatter);
        ServiceRegistry.setSyncManager(new TicketToItemMapper());
        ServiceRegistry.setUserInfoProvider(new PickerItemMapper());

        // A single EventDatabase is shared by the repositories, recorders, user storage and
        // console dumper built below.
        EventDatabase eventDatabase = new EventDatabase(application);
        ServiceRegistry.initConsoleSink(eventDatabase);
        ShakeApi shakeApi = ApiClient.getShakeApi();
        AuthApi authApi = ApiClient.getAuthApi();

        TicketMapper ticketMapper = new TicketMapper(relativeTimeFormatter);
        ServiceRegistry.initPermissions(ticketMapper);
        BrandingMapper brandingMapper = new BrandingMapper();
        ServiceRegistry.initStorage(brandingMapper);
        ServiceRegistry.setPreferences(new ReportToTicketMapper(relativeTimeFormatter));

        // BrandingRepository is also handed to AppRegistrar. TicketRepository is later given to
        // UserManager.
        BrandingRepository brandingRepository = new BrandingRepository(shakeApi, eventDatabase, brandingMapper);
        ServiceRegistry.setActivityTracker(brandingRepository);
        TicketRepository ticketRepository = new TicketRepository(eventDatabase, shakeApi, ticketMapper);
        ServiceRegistry.setShakeDetector(ticketRepository);
        AppRegistrar appRegistrar = new AppRegistrar(authApi, shakeApi, brandingRepository);
        ApiRequestFactory eventRepository = new ApiRequestFactory(shakeApi);
        ServiceRegistry.initEvents(eventRepository);

        // The screenshot-taken flag is loaded from the app_is_registered preference. It decides
        // whether AppRegistrar requests an access token on this start.
        ShakeState.setScreenshotTaken(Prefs.getBoolean(application, "app_is_registered"));

        if (!ShakeState.isScreenshotTaken()) {
            // This must come after setDeviceId and setSessionId above, because it reads both
            // values back from ShakeState.
            appRegistrar.fetchAccessTokenDelayed(ShakeState.getDeviceId(), ShakeState.getSessionId());
        }

        // AppRegistrar is registered whether or not the token fetch above was started.
        ServiceRegistry.setReportSender(appRegistrar);
        // endregion

        // region Initialize all trackers
        // =======================================

        DefaultFeatureFlags defaultFeatureFlags = new DefaultFeatureFlags();
        // The feature flags, PrivacyManager and DataRedactor instances built here are the shared
        // inputs handed to most trackers below. The PrivacyManager is also the object that
        // addPrivateView, removePrivateView and the filter setters change later.
        ServiceRegistry.setFeatureFlags(defaultFeatureFlags);
        PrivacyManager analytics = new PrivacyManager();
        ServiceRegistry.setAnalytics(analytics);
        DataRedactor settings = new DataRedactor();
        ServiceRegistry.setSettings(settings);

        TouchTracker2 configStore = new TouchTracker2(eventDatabase, defaultFeatureFlags, analytics);
        ServiceRegistry.setConfigStore(configStore);
        // This logger receives the DataRedactor and a body processor. insertNetworkRequest and
        // handleNetworkRequest read it back from ServiceRegistry.
        NetworkRequestLogger sessionStore = new NetworkRequestLogger(eventDatabase, defaultFeatureFlags, analytics, new NetworkBodyProcessor(), settings);
        ServiceRegistry.setSessionStore(sessionStore);
        TimestampProvider timestampProvider = new TimestampProvider();
        ServiceRegistry.initNotification(timestampProvider);
        // NotificationEventManager, LogEventRecorder and SystemEventTracker each get their own new
        // cached thread pool rather than sharing one.
        NotificationEventManager notificationManager = new NotificationEventManager(eventDatabase, timestampProvider, defaultFeatureFlags, analytics, Executors.newCachedThreadPool(), settings, new NotificationEventMapper(timestampProvider));
        ServiceRegistry.setNotificationManager(notificationManager);
        LogEventRecorder logEventRecorder = new LogEventRecorder(eventDatabase, timestampProvider, defaultFeatureFlags, Executors.newCachedThreadPool());
        ServiceRegistry.setUploadQueue(logEventRecorder);
        ConsoleLogDumper consoleLogDumper = new ConsoleLogDumper(eventDatabase);
        ServiceRegistry.initConsoleLogs(consoleLogDumper);
        SystemEventTracker logStore = new SystemEventTracker(defaultFeatureFlags, eventDatabase, Executors.newCachedThreadPool());
        ServiceRegistry.setLogStore(logStore);
        // The log store is cleared right after registration by reading it back through
        // ServiceRegistry.
        ServiceRegistry.getLogStore().clear();

        // The tracker is started before it is registered. It is wired to the SystemEventTracker
        // built just above.
        BackgroundTracker backgroundTracker = new BackgroundTracker(logStore, new BackgroundObserver());
        backgroundTracker.start();
        ServiceRegistry.initReporting(backgroundTracker);

        ActivityEventRecorder activityEventRecorder = new ActivityEventRecorder(eventDatabase, defaultFeatureFlags);
        ServiceRegistry.initPush(activityEventRecorder);

        // These activity callbacks are registered with the application here. startFromWrapper
        // later replays start and resume on this instance for one activity.
        ActivityLifecycleTracker2 appState = new ActivityLifecycleTracker2(application, activityEventRecorder);
        appState.register();

        ServiceRegistry.setAppStateValue(appState);

        ReportFileFilter reportFileFilter = new ReportFileFilter();
        ServiceRegistry.initAnalytics(reportFileFilter);

        // Stored reports are synced before the manager is registered. The same instance is passed
        // to ReportSubmitter, ReportSender and CrashReporter.
        ReportManager reportProvider = new ReportManager(application);
        reportProvider.syncReports();
        ServiceRegistry.setReportStore(reportProvider);

        InvocationData invocationData = new InvocationData();
        ServiceRegistry.setInvocationData(invocationData);
        // The masker gets the PrivacyManager, so views added through addPrivateView are visible to
        // it. It is given a drawable resource through setDensity.
        ScreenshotMasker screenshotTakerService = new ScreenshotMasker(application.getApplicationContext(), analytics);
        screenshotTakerService.setDensity(R.drawable.shake_sdk_private_view_pattern);
        ServiceRegistry.initLogging(screenshotTakerService);
        BlackBoxRecorder blackBoxRecorder = new BlackBoxRecorder(application, defaultFeatureFlags);
        ServiceRegistry.setConsoleLogger(blackBoxRecorder);
        // updateSampling is called through ServiceRegistry right after the recorder is registered.
        ServiceRegistry.getConsoleLogger().updateSampling();
        CurrentActivityHolder2 currentActivityHolder = new CurrentActivityHolder2();
        ServiceRegistry.initTracking(currentActivityHolder);
        DeviceInfo deviceInfo = new DeviceInfo(application);
        ShakeInfo shakeInfo = ShakeState.getShakeInfo();
        // Two directories come from FileStorage, one automatic and one in-app. The path handler
        // uses only the automatic one. The controller gets both directories plus two separate
        // ProjectionResult instances.
        RecordingDirectory directory = new RecordingDirectory(fileStorage.getAutoRecordingDirectory());
        RecordingDirectory inAppDirectory = new RecordingDirectory(fileStorage.getInAppRecordingDirectory());
        RecordingPathHandler recordingPathHandler = new RecordingPathHandler(directory);
        ProjectionResult projectionResult = new ProjectionResult();
        ProjectionResult otherProjectionResult = new ProjectionResult();
        RecordingController recordingController = new RecordingController(application, defaultFeatureFlags, inAppDirectory, directory, projectionResult, otherProjectionResult);
        ServiceRegistry.setScreenRecorder(recordingController);
        // The lifecycle manager is started and not kept in a field or in ServiceRegistry.
        new RecordingLifecycleManager(application, recordingController, defaultFeatureFlags, new BackgroundObserver()).start();
        // This ScreenshotTaker is not registered. It is shared directly with ShakeReportGenerator,
        // ReportSender and CrashReporter.
        ScreenshotTaker screenshotTaker = new ScreenshotTaker(fileStorage, screenshotTakerService);

        // endregion

        // region Initialize all providers
        // ================================

        UserStorage2 videoRecorder = new UserStorage2(eventDatabase);
        ServiceRegistry.setVideoRecorder(videoRecorder);
        // The collector receives the log, touch, network, activity, log-event, console and
        // notification recorders built above, plus the feature flags.
        ActivityHistoryCollector activityHistoryCollector = new ActivityHistoryCollector(logStore, configStore, sessionStore, activityEventRecorder, logEventRecorder, consoleLogDumper, notificationManager, defaultFeatureFlags);
        // One ReportBuilder is shared by the report generator, ReportSender and CrashReporter.
        ReportBuilder reportBuilder = new ReportBuilder(defaultFeatureFlags, shakeInfo, deviceInfo, blackBoxRecorder, activityHistoryCollector, currentActivityHolder, reportFileFilter, videoRecorder);
        ShakeReportGenerator reportGenerator = new ShakeReportGenerator(currentActivityHolder, screenshotTaker, recordingController, reportBuilder);
        ServiceRegistry.setNetworkState(reportGenerator);
        ShakeReportOpener reportOpener = new ShakeReportOpener(application, defaultFeatureFlags, configStore, recordingController, invocationData, reportGenerator);
        ServiceRegistry.setPermissions(reportOpener);
        ShakeFeatureCoordinator featureCoordinator = new ShakeFeatureCoordinator(application, currentActivityHolder, defaultFeatureFlags, recordingController, reportOpener, ShakeState.getShakeConfiguration());
        ServiceRegistry.setEventBus(featureCoordinator);
        // The opener and the coordinator reference each other. The coordinator takes the opener in
        // its constructor, and the opener receives the coordinator through setListener.
        reportOpener.setListener(featureCoordinator);
        ReportInputMapper reportInputMapper = new ReportInputMapper();
        ReportSubmitter reportSubmitter = new ReportSubmitter(reportInputMapper, configStore, reportProvider);
        ServiceRegistry.setDeviceInfo(reportSubmitter);

        // The handler is built here but receives its SavedCrashHandler only later, in the
        // delegates region.
        ShakeInvocationHandler invocationHandler = new ShakeInvocationHandler(defaultFeatureFlags, invocationData, featureCoordinator);
        // ReportSender, registered as the report dispatcher, is what silentReport uses.
        ReportSender reportSender = new ReportSender(reportBuilder, currentActivityHolder, defaultFeatureFlags, screenshotTaker, reportProvider, invocationHandler);
        ServiceRegistry.setReportDispatcher(reportSender);

        CrashReportStorage crashReportStorage = new CrashReportStorage(application, new ReportExporter());
        // savedCrashHandler takes invocationHandler in its constructor, and invocationHandler
        // needs savedCrashHandler back. That second link is set after construction with
        // setSavedCrashHandler, before the gesture tracker is registered.
        SavedCrashHandler savedCrashHandler = new SavedCrashHandler(crashReportStorage, recordingPathHandler, defaultFeatureFlags, invocationHandler, reportOpener, reportSubmitter);
        // The crash reporter installs its exception handler and lifecycle callbacks before it is
        // registered. handleError reaches it through ServiceRegistry.
        CrashReporter crashReporter = new CrashReporter(application, currentActivityHolder, defaultFeatureFlags, configStore, screenshotTaker, reportBuilder, reportProvider, new CrashHandler2(), new CrashDataBuilder(application), crashReportStorage, savedCrashHandler, recordingController);
        crashReporter.installExceptionHandler();
        crashReporter.registerLifecycleCallbacks();
        ServiceRegistry.setCrashReporter(crashReporter);

        // syncUser runs once before registration. The registered UserManager is what registerUser,
        // unregisterUser, updateUserId and updateUserMetadata call.
        UserManager userManager = new UserManager(videoRecorder, eventRepository, ticketRepository, new RequestManager());
        userManager.syncUser();
        ServiceRegistry.setRecordingState(userManager);

        // endregion

        // region Initialize all delegates
        // ================================

        invocationHandler.setSavedCrashHandler(savedCrashHandler);

        // Per the comment above, the handler is linked to savedCrashHandler before this tracker is
        // created and registered.
        ActivityLifecycleTracker activityLifecycleTracker = new ActivityLifecycleTracker(application, invocationHandler);
        ServiceRegistry.setGestureHandler(activityLifecycleTracker);

        activityLifecycleTracker.register();

        // AttachmentCreator reuses the FileStorage whose directories were cleared earlier in
        // start.
        ServiceRegistry.setNetworkMonitor(new AttachmentCreator(application, fileStorage));
        ServiceRegistry.setLifecycleOwner(new androidx.lifecycle.t0_2());
        ServiceRegistry.setNetworkTypeResolver(new NetworkTypeResolver(application));

        ServiceRegistry.initSync(new ContextHolder(application));

        // region Finish initialization
        // ================================

        NetworkUtils.configure(application);

        // Report any crashes if occurred
        ServiceRegistry.getCrashReportSender().sendCrashReports();

        // This is reached only after every component above has been built and registered.
        Log.i(TAG, "Shake started.");
        // endregion
    }

    /**
     * This overload checks the activity for null, then delegates to the Application overload,
     * which applies all the other checks.
     */
    public static void start(Activity activity, String shmToken, String userToken) {
        if (activity == null) {
            Log.w(TAG, "Shake not started. Activity is null.");
            return;
        }

        Shake.start(activity.getApplication(), shmToken, userToken);
    }

    /**
     * Returns at once when already started. Otherwise it runs start and then calls
     * onActivityStarted and onActivityResumed on both activity trackers for the given activity, so
     * they treat it as started and resumed. The null checks cover a start that was rejected and
     * registered nothing.
     */
    private static void startFromWrapper(Activity activity, String shmToken, String userToken) {
        if (ShakeState.isInspecting()) return;

        Shake.start(activity, shmToken, userToken);
        ActivityLifecycleTracker activityLifecycleTracker = ServiceRegistry.getGestureHandler();
        if (activityLifecycleTracker != null) {
            activityLifecycleTracker.onActivityStarted(activity);
            activityLifecycleTracker.onActivityResumed(activity);
        }

        ActivityLifecycleTracker2 appState = ServiceRegistry.getAppState();
        if (appState != null) {
            appState.onActivityStarted(activity);
            appState.onActivityResumed(activity);
        }
    }

    /**
     * Archived state makes this a silent no-op, with no warning logged.
     */
    public static void registerUser(String userId) {
        if (ShakeState.isArchived()) return;

        UserManager appInfoProvider = ServiceRegistry.getRecordingState();
        if (appInfoProvider == null) {
            Log.w(TAG, "Cannot register user. Please start Shake SDK before usage.");
            return;
        }

        appInfoProvider.registerUser(userId);
    }

    /**
     * Unlike the other user calls, this one has no archived check, so it reaches UserManager even
     * while ShakeState is archived.
     */
    public static void unregisterUser() {
        UserManager appInfoProvider = ServiceRegistry.getRecordingState();
        if (appInfoProvider == null) {
            Log.w(TAG, "Cannot unregister user. Please start Shake SDK before usage.");
            return;
        }

        appInfoProvider.unregisterUser();
    }

    public static void updateUserId(String userId) {
        if (ShakeState.isArchived()) return;

        UserManager appInfoProvider = ServiceRegistry.getRecordingState();
        if (appInfoProvider == null) {
            Log.w(TAG, "Cannot update user id. Please start Shake SDK before usage.");
            return;
        }

        appInfoProvider.updateUserId(userId);
    }

    public static void updateUserMetadata(Map<String, String> userData) {
        if (ShakeState.isArchived()) return;

        UserManager appInfoProvider = ServiceRegistry.getRecordingState();
        if (appInfoProvider == null) {
            Log.w(TAG, "Cannot update user metadata. Please start Shake SDK before usage.");
            return;
        }

        appInfoProvider.updateUserMetadata(userData);
    }

    /**
     * The whole varargs argument goes to the excluded-views collection in a single add call. The
     * Activity overload below adds each window's decor view to the masked-views collection
     * instead.
     */
    public static void addPrivateView(View... view) {
        PrivacyManager analytics = ServiceRegistry.getAnalytics();
        if (analytics == null) {
            Log.w(TAG, "Can not add private view. Please start Shake SDK before usage.");
            return;
        }

        analytics.getExcludedViews().add(view);
    }

    public static void addPrivateView(Activity... activities) {
        PrivacyManager analytics = ServiceRegistry.getAnalytics();
        if (analytics == null) {
            Log.w(TAG, "Can not add private view. Please start Shake SDK before usage.");
            return;
        }

        // Activities whose window is null are skipped. A null element in the array would be
        // dereferenced.
        for (Activity activity : activities) {
            Window window = activity.getWindow();
            if (window != null) {
                analytics.getMaskedViews().add(window.getDecorView());
            }
        }
    }

    /**
     * The varargs argument is passed to the excluded-views collection in a single remove call,
     * mirroring the add in addPrivateView.
     */
    public static void removePrivateView(View... view) {
        PrivacyManager analytics = ServiceRegistry.getAnalytics();
        if (analytics == null) {
            Log.w(TAG, "Can not remove private view. Please start Shake SDK before usage.");
            return;
        }

        analytics.getExcludedViews().remove(view);
    }

    public static void removePrivateView(Activity... activities) {
        PrivacyManager analytics = ServiceRegistry.getAnalytics();
        if (analytics == null) {
            Log.w(TAG, "Can not remove private view. Please start Shake SDK before usage.");
            return;
        }

        for (Activity activity : activities) {
            Window window = activity.getWindow();
            if (window != null) {
                analytics.getMaskedViews().remove(window.getDecorView());
            }
        }
    }

    /**
     * Both collections are cleared, which undoes additions made through either addPrivateView
     * overload.
     */
    public static void clearPrivateViews() {
        PrivacyManager analytics = ServiceRegistry.getAnalytics();
        if (analytics == null) {
            Log.w(TAG, "Can not clear private views. Please start Shake SDK before usage.");
            return;
        }

        analytics.getExcludedViews().clear();
        analytics.getMaskedViews().clear();
    }

    /**
     * Returns the configuration object held in ShakeState itself, so changes made to it affect the
     * SDK.
     */
    public static ShakeGlobalReportConfiguration getReportConfiguration() {
        return ShakeState.getShakeConfiguration();
    }

    /**
     * The crash-reporting setting is stored in ShakeState's uploading flag and read back from it.
     * It has no started check.
     */
    public static void setCrashReportingEnabled(boolean isCrashReportingEnabled) {
        ShakeState.setUploading(isCrashReportingEnabled);
    }

    public static boolean isCrashReportingEnabled() {
        return ShakeState.isUploading();
    }

    // endregion

    // region Custom metadata

    public static void setMetadata(String label, String value) {
        // This writes to ReportDataStore directly, with no started or enabled check, so it also
        // works before start.
        ReportDataStore.putExtra(label, value);
    }

    // endregion

    // region Custom data

    public static void onPrepareData(ShakeReportData data) {
        // The stored data is read back by silentReport and passed along next to the report data
        // given in that call.
        ReportDataStore.setReportData(data);
    }

    // endregion

    // region Event handling methods

    public static void insertNetworkRequest(NetworkRequestBuilder networkRequestBuilder) {
        // The builder is turned into a NetworkRequest here and passed to logRequest. The private
        // overload below takes a ready request and calls storeRequest instead.
        if (!ShakeState.isScreenRecordingEnabled()) return;

        NetworkRequestLogger sessionStore = ServiceRegistry.getSessionStore();
        if (sessionStore == null) {
            Log.w(TAG, "Can not insert network request. Please start Shake SDK before usage.");
            return;
        }

        NetworkRequest request = networkRequestBuilder.build();
        sessionStore.logRequest(request);
    }

    private static void insertNetworkRequest(NetworkRequest networkRequest) {
        if (!ShakeState.isScreenRecordingEnabled()) return;

        NetworkRequestLogger sessionStore = ServiceRegistry.getSessionStore();
        if (sessionStore == null) {
            Log.w(TAG, "Can not insert network request. Please start Shake SDK before usage.");
            return;
        }

        sessionStore.storeRequest(networkRequest);
    }

    /**
     * The connection, method and URL are handed unchanged to the logger's logConnection.
     */
    public static void handleNetworkRequest(HttpURLConnection connection, String method, String url) {
        if (!ShakeState.isScreenRecordingEnabled()) return;

        NetworkRequestLogger sessionStore = ServiceRegistry.getSessionStore();
        if (sessionStore == null) {
            Log.w(TAG, "Can not handle network request. Please start Shake SDK before usage.");
            return;
        }

        sessionStore.logConnection(connection, method, url);
    }

    /**
     * Messages are dropped silently while disabled. A warning is logged only when the SDK was
     * never started.
     */
    public static void log(LogLevel logLevel, String logMessage) {
        if (!ShakeState.isScreenRecordingEnabled()) return;

        LogEventRecorder uploadQueue = ServiceRegistry.getUploadQueue();
        if (uploadQueue == null) {
            Log.w(TAG, "Can not insert log event. Please start Shake SDK before usage.");
            return;
        }

        uploadQueue.log(logLevel, logMessage);
    }

    /**
     * The public overload builds the event from title and body and calls onNotification. The
     * private overload passes an existing event to send instead.
     */
    public static void insertNotificationEvent(String title, String body) {
        if (!ShakeState.isScreenRecordingEnabled()) return;

        NotificationEventManager notificationManager = ServiceRegistry.getNotificationManager();
        if (notificationManager == null) {
            Log.w(TAG, "Can not insert notification event. Please start Shake SDK before usage.");
            return;
        }

        NotificationEvent notificationEvent = new NotificationEvent(-1, title, body);
        notificationManager.onNotification(notificationEvent);
    }

    private static void insertNotificationEvent(NotificationEvent notificationEvent) {
        if (!ShakeState.isScreenRecordingEnabled()) return;

        NotificationEventManager notificationManager = ServiceRegistry.getNotificationManager();
        if (notificationManager == null) {
            Log.w(TAG, "Can not insert notification event. Please start Shake SDK before usage.");
            return;
        }

        notificationManager.send(notificationEvent);
    }

    /**
     * Only the flag changes. Components built by start keep running, and the gated calls in this
     * class just return early while it is false.
     */
    public static void setEnabled(boolean isEnabled) {
        ShakeState.setScreenRecordingEnabled(isEnabled);
    }

    // endregion

    // region Network requests and notifications filtering methods

    public static void setNetworkRequestsFilter(NetworkRequestsFilter networkRequestsFilter) {
        // The filter is stored on the PrivacyManager, which NetworkRequestLogger and
        // NotificationEventManager both received at start.
        PrivacyManager analytics = ServiceRegistry.getAnalytics();
        if (analytics == null) {
            Log.w(TAG, "Can not set network requests filter. Please start Shake SDK before usage.");
            return;
        }

        analytics.getFilters().setNetworkRequestsFilter(networkRequestsFilter);
    }

    public static void setNotificationEventsFilter(NotificationEventsFilter notificationEventsFilter) {
        PrivacyManager analytics = ServiceRegistry.getAnalytics();
        if (analytics == null) {
            Log.w(TAG, "Can not set notification events filter. Please start Shake SDK before usage.");
            return;
        }

        analytics.getFilters().setNotificationEventsFilter(notificationEventsFilter);
    }

    // endregion

    // region Other misc methods

    public static void show(ShakeScreen shakeScreen) {
        // These three checks come before the started check, so a call blocked by them returns
        // without logging anything.
        if (!ShakeState.isScreenRecordingEnabled()) return;
        if (ShakeState.isFeedbackOpen()) return;
        if (ShakeState.isOverlayVisible()) return;

        ShakeReportOpener permissions = ServiceRegistry.getPermissions();
        if (permissions == null) {
            Log.w(TAG, "Can not show Shake screen. Please start Shake SDK before usage.");
            return;
        }

        // NEW opens the ticket screen, passing the configuration's screenshot setting and two true
        // flags. HOME opens the menu. Any other enum value does nothing.
        switch (shakeScreen) {
            case NEW:
                boolean isScreenshotIncluded = ShakeState.getShakeConfiguration().isScreenshotIncluded();
                permissions.openTicketScreen(isScreenshotIncluded, true, true);
                break;
            case HOME:
                permissions.openShakeMenu();
                break;
        }
    }

    /**
     * Same as show(ShakeScreen.NEW), with the same checks.
     */
    public static void show() {
        Shake.show(ShakeScreen.NEW);
    }

    /**
     * The intro-message setting is kept in ShakeState's paused flag and read back from it.
     */
    public static boolean getShowIntroMessage() {
        return ShakeState.isPaused();
    }

    public static void setShowIntroMessage(boolean showIntroMessage) {
        ShakeState.setPaused(showIntroMessage);
    }

    /**
     * The crash-description setting is kept in ShakeState's crash-reporting flag and read back
     * from it.
     */
    public static boolean isAskForCrashDescription() {
        return ShakeState.isCrashReporting();
    }

    public static void setAskForCrashDescription(boolean isAskForCrashDescription) {
        ShakeState.setCrashReporting(isAskForCrashDescription);
    }

    /**
     * The throwable and message are passed to the crash reporter as a non-fatal report.
     */
    public static void handleError(Throwable throwable, String message) {
        if (!ShakeState.isScreenRecordingEnabled()) return;

        CrashReporter crashReporter = ServiceRegistry.getCrashReporter();
        if (crashReporter == null) {
            Log.w(TAG, "Can not handle error. Please start Shake SDK before usage.");
            return;
        }

        crashReporter.reportNonFatal(throwable, message);
    }

    /**
     * Touch events go to the TouchTracker2 instance that start registered as the config store.
     */
    public static void handleTouchEvent(MotionEvent motionEvent, Activity activity) {
        if (!ShakeState.isScreenRecordingEnabled()) return;

        TouchTracker2 configStore = ServiceRegistry.getConfigStore();
        if (configStore == null) {
            Log.w(TAG, "Can not handle touch event. Please start Shake SDK before usage.");
            return;
        }

        configStore.handleTouchEvent(motionEvent, activity);
    }

    /**
     * The report is sent with the given description, the caller's report data, the data stored by
     * onPrepareData and the given configuration.
     */
    public static void silentReport(String description, ShakeReportData reportData, ShakeReportConfiguration reportConfiguration) {
        if (!ShakeState.isScreenRecordingEnabled()) return;

        ReportSender reportSender = ServiceRegistry.getReportDispatcher();
        if (reportSender == null) {
            Log.w(TAG, "Can not send silent report. Please start Shake SDK before usage.");
            return;
        }

        reportSender.sendReport(description, reportData, ReportDataStore.getReportData(), reportConfiguration);
    }

    // endregion

    private static void setShakeInfo(ShakeInfo shakeInfo) {
        ShakeState.setShakeInfo(shakeInfo);
    }

}
