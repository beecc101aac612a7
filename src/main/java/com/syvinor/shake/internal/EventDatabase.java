/*
 * Stores captured app events (touch, network, activity, system, log, console log and
 * notification), tickets, user rows and branding in a local SQLite database, and reads them back
 * as data objects. SQLiteOpenHelper calls onCreate on a fresh install or onUpgrade on an older
 * schema version. Both paths run the same create and drop-and-create helpers, so the tables end in
 * the version 11 layout. Each single-event add method drops events with an empty timestamp,
 * inserts one row, then calls trimTable, which with deleteOlderThan cuts the table back to its
 * newest rows by timestamp. Every public read and write catches and logs its own exceptions, so
 * callers get an empty list, null or a silent no-op instead of an error.
 */
package com.syvinor.shake.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvinor.shake.internal.data.ActivityEvent;
import com.syvinor.shake.internal.data.ConsoleLogEvent;
import com.syvinor.shake.internal.data.LogEvent;
import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.data.NotificationEventResource;
import com.syvinor.shake.internal.data.SystemEvent;
import com.syvinor.shake.internal.data.TouchEvent;
import com.syvinor.shake.internal.data.User;
import com.syvinor.shake.internal.utils.JsonUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements EventStore on top of SQLiteOpenHelper, which opens the database lazily on the first
 * getReadableDatabase or getWritableDatabase call and runs onCreate or onUpgrade then.
 */
public class EventDatabase extends SQLiteOpenHelper implements EventStore {

    /**
     * Shared JSON converter for the map columns: network request and response headers, and user
     * metadata. serializeNulls keeps map entries with null values as JSON null instead of dropping
     * them.
     */
    private final Gson gson;

    /**
     * Opens the database file "shake" at schema version 11 with the default cursor factory.
     * SQLiteOpenHelper compares this number with the stored version. A new schema version needs
     * this number raised and a matching upgradeTo step added to onUpgrade, or existing installs
     * keep their old tables.
     */
    public EventDatabase(Context context) {
        super(context, "shake", null, 11);

        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        this.gson = builder.create();
    }

    /**
     * Databases older than 10 get the tickets and users tables here. For those versions
     * upgradeTo11 also runs afterwards, because any value below 10 is also below 11, so tickets is
     * rebuilt again straight away.
     */
    private void upgradeTo10(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 10) {
            createTickets(db);
            createUsers(db);
        }
    }

    /**
     * Drops the tickets table with all its rows and creates it in the screenshot/time layout that
     * getAttachments reads and setAttachments writes. DROP TABLE has no IF EXISTS, so the table
     * must already exist. onCreate and upgradeTo11 both call it after createTickets has run.
     */
    private void recreateTickets(SQLiteDatabase database) {
        database.execSQL("DROP TABLE tickets");
        database.execSQL(
                "CREATE TABLE tickets (id TEXT PRIMARY KEY, screenshot TEXT, time TEXT, title TEXT, type TEXT)");
    }

    /**
     * Replaces touch_events, discarding every stored row, with the property_type and touch_type
     * columns that addTouchEvent and getTouchEvents use. The DROP needs the table to exist, which
     * is why createTouchEvents comes first in onCreate.
     */
    private void recreateTouchEvents(SQLiteDatabase db) {
        db.execSQL("DROP TABLE touch_events");
        db.execSQL(
                "CREATE TABLE touch_events (id INTEGER PRIMARY KEY,class_name TEXT,property TEXT,property_type TEXT,touch_type TEXT,timestamp TEXT)");
    }

    /**
     * Only logs a debug message when the calling thread's looper is the main looper; the database
     * call goes ahead either way. Threads without a looper get null from myLooper, so they never
     * match.
     */
    private void warnIfMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.logDebug("Calling database on main thread!");
        }
    }

    /**
     * Reads every notification_events row with no ORDER BY and maps title, description and
     * timestamp into new objects. If an exception occurs, the loop stops and the rows already
     * added are still returned.
     */
    @Override
    public List<NotificationEventResource> getNotificationEvents() {
        warnIfMainThread();

        List<NotificationEventResource> events = new ArrayList<>();

        try (Cursor cursor =
                this.getReadableDatabase()
                        .query(
                                "notification_events",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null)) {
            // Guards against a null cursor as well as the end of the result; each pass reads one
            // row.
            while (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("title");
                int descriptionIndex = cursor.getColumnIndex("description");
                int timestampIndex = cursor.getColumnIndex("timestamp");

                String title = cursor.getString(idIndex);
                String description = cursor.getString(descriptionIndex);
                String timestamp = cursor.getString(timestampIndex);

                NotificationEventResource notificationEventResource =
                        new NotificationEventResource();
                notificationEventResource.setTitle(title);
                notificationEventResource.setDescription(description);
                notificationEventResource.setTimestamp(timestamp);

                events.add(notificationEventResource);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get notification events.", e);
        }

        return events;
    }

    /**
     * Caps the table filled by addActivityEvent and read by getActivityEvents.
     */
    public void trimViewControllerHistory() {
        warnIfMainThread();
        trimTable("view_controller_history_events");
    }

    /**
     * Caps the table filled in batches by addConsoleLogEvents.
     */
    public void trimConsoleLogEvents() {
        warnIfMainThread();
        trimTable("console_log_events");
    }

    /**
     * Builds a fresh database by replaying the same steps as the upgrade chain in the same order,
     * so new installs and upgraded ones end with identical tables. If a step throws, the remaining
     * steps are skipped and the exception is only logged, so the tables after it are never
     * created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            createTouchEvents(db);
            createNetworkRequests(db);
            createViewControllerHistoryEvents(db);

            // Must follow createTouchEvents because it drops that table first; the result is the
            // layout the touch readers and writers expect.
            recreateTouchEvents(db);
            createSystemEvents(db);
            createLogEvents(db);
            createNotificationEvents(db);
            createConsoleLogEvents(db);

            createTickets(db);
            createUsers(db);
            createBranding(db);

            // Swaps the createTickets layout for the one getAttachments reads, again relying on
            // the table created just above.
            recreateTickets(db);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to create database.", e);
        }
    }

    /**
     * Runs each versioned step whose target is above the stored version, in ascending order. For
     * example, a database at version 8 skips steps 2 to 8. It then runs upgradeTo9, upgradeTo10
     * and upgradeTo11, gaining console_log_events, tickets, users and branding, and finally
     * rebuilds tickets. A failing step stops the later ones and is only logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            upgradeTo2(db, oldVersion);
            upgradeTo3(db, oldVersion);
            upgradeTo4(db, oldVersion);
            upgradeTo5(db, oldVersion);
            upgradeTo6(db, oldVersion);
            upgradeTo7(db, oldVersion);
            upgradeTo8(db, oldVersion);
            upgradeTo9(db, oldVersion);
            upgradeTo10(db, oldVersion);
            upgradeTo11(db, oldVersion);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to upgrade database.", e);
        }
    }

    /**
     * Each upgradeTo step is guarded by the stored version, so it runs at most once per upgrade
     * and only for databases older than its target.
     */
    private void upgradeTo2(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 2) {
            createNetworkRequests(db);
        }
    }

    private void upgradeTo3(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 3) {
            createViewControllerHistoryEvents(db);
        }
    }

    /**
     * Versions below 4 lose their stored touch events here, because the rebuild drops the table.
     */
    private void upgradeTo4(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 4) {
            recreateTouchEvents(db);
        }
    }

    private void upgradeTo5(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 5) {
            createSystemEvents(db);
        }
    }

    private void upgradeTo6(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 6) {
            createLogEvents(db);
        }
    }

    private void upgradeTo7(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 7) {
            createNotificationEvents(db);
        }
    }

    /**
     * For a database older than 4, both this step and upgradeTo4 run, so touch_events is rebuilt
     * twice and ends in the same layout.
     */
    private void upgradeTo8(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 8) {
            recreateTouchEvents(db);
        }
    }

    private void upgradeTo9(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 9) {
            createConsoleLogEvents(db);
        }
    }

    /**
     * Adds branding and rebuilds tickets, discarding any ticket rows. For versions below 10,
     * upgradeTo10 has just created tickets, so the DROP has a table to remove.
     */
    private void upgradeTo11(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 11) {
            createBranding(db);
            recreateTickets(db);
        }
    }

    /**
     * The trim methods all delegate to trimTable and differ only in the fixed table name they
     * pass.
     */
    public void trimLogEvents() {
        warnIfMainThread();
        trimTable("log_events");
    }

    public void trimNetworkRequests() {
        warnIfMainThread();
        trimTable("network_requests");
    }

    public void trimNotificationEvents() {
        warnIfMainThread();
        trimTable("notification_events");
    }

    public void trimSystemEvents() {
        warnIfMainThread();
        trimTable("system_events");
    }

    public void trimTouchEvents() {
        warnIfMainThread();
        trimTable("touch_events");
    }

    /**
     * Each create helper uses plain CREATE TABLE without IF NOT EXISTS, so running one twice on
     * the same database throws.
     */
    private void createConsoleLogEvents(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE console_log_events (id INTEGER PRIMARY KEY, message TEXT, timestamp TEXT)");
    }

    private void createLogEvents(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE log_events (id INTEGER PRIMARY KEY, message TEXT, level TEXT, timestamp TEXT)");
    }

    /**
     * Duration is the only FLOAT column and is read back with getFloat. The two header columns
     * hold JSON text produced by the shared Gson.
     */
    private void createNetworkRequests(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE network_requests (id INTEGER PRIMARY KEY, method TEXT, status_code TEXT, url TEXT, request_body TEXT, request_headers TEXT,response_body TEXT, response_headers TEXT,timestamp TEXT, duration FLOAT)");
    }

    private void createNotificationEvents(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE notification_events (id INTEGER PRIMARY KEY, title TEXT, description TEXT, timestamp TEXT)");
    }

    private void createSystemEvents(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE system_events (id INTEGER PRIMARY KEY, state TEXT, timestamp TEXT)");
    }

    /**
     * First tickets layout, with issueId and userId. recreateTickets replaces it in both onCreate
     * and upgradeTo11, and no method here reads these columns.
     */
    private void createTickets(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE tickets (id TEXT PRIMARY KEY, title TEXT, issueId TEXT, type TEXT, userId TEXT)");
    }

    /**
     * Initial touch_events layout. view is quoted with backticks because it is an SQL keyword.
     * recreateTouchEvents replaces this table in both onCreate and the upgrade chain.
     */
    private void createTouchEvents(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE touch_events (id INTEGER PRIMARY KEY, class_name TEXT, property TEXT, `view` TEXT, timestamp TEXT)");
    }

    /**
     * id is an INTEGER PRIMARY KEY, so setUser's CONFLICT_REPLACE overwrites the row with the same
     * id. synced holds the boolean as 1 or 0.
     */
    private void createUsers(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE users (id INTEGER PRIMARY KEY, synced INTEGER, user_id TEXT, end_user_id TEXT, metadata TEXT)");
    }

    private void createViewControllerHistoryEvents(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE view_controller_history_events (id INTEGER PRIMARY KEY, view_controller TEXT, method TEXT, timestamp TEXT)");
    }

    /**
     * id is a TEXT primary key, so setReportDraft overwrites the row with a matching id instead of
     * adding another.
     */
    private void createBranding(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE branding (id TEXT PRIMARY KEY, color TEXT, slogan TEXT)");
    }

    /**
     * Returns all log_events rows as LogEvent objects. There is no ORDER BY, so the order is
     * whatever SQLite returns. A failure partway through returns the events read so far.
     */
    @Override
    public List<LogEvent> getLogEvents() {
        warnIfMainThread();

        List<LogEvent> events = new ArrayList<>();

        try (Cursor cursor =
                this.getReadableDatabase()
                        .query("log_events", null, null, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                int messageIndex = cursor.getColumnIndex("message");
                int levelIndex = cursor.getColumnIndex("level");
                int timestampIndex = cursor.getColumnIndex("timestamp");

                String message = cursor.getString(messageIndex);
                String level = cursor.getString(levelIndex);
                String timestamp = cursor.getString(timestampIndex);

                LogEvent logEvent = new LogEvent();
                logEvent.setMessage(message);
                logEvent.setLevel(level);
                logEvent.setTimestamp(timestamp);

                events.add(logEvent);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get log events.", e);
        }

        return events;
    }

    /**
     * Builds a User from the first row of users. It returns null when the table is empty, when the
     * cursor is null or when the read throws. Unlike the event readers, it does not call
     * warnIfMainThread.
     */
    @Override
    public User getUser() {
        User user = null;

        try (Cursor cursor =
                this.getReadableDatabase()
                        .query("users", null, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("id");
                int userIdIndex = cursor.getColumnIndex("user_id");
                int endUserIdIndex = cursor.getColumnIndex("end_user_id");
                int metadataIndex = cursor.getColumnIndex("metadata");
                int syncedIndex = cursor.getColumnIndex("synced");

                int id = cursor.getInt(idIndex);
                String userId = cursor.getString(userIdIndex);
                String endUserId = cursor.getString(endUserIdIndex);
                String metadataJson = cursor.getString(metadataIndex);
                // The metadata column holds the JSON that setUser wrote with the same Gson, so the
                // two conversions must stay in step.
                Map<String, String> metadata = JsonUtils.fromJson(this.gson, metadataJson);
                // Only a stored 1 reads as true; setUser writes nothing but 1 or 0.
                boolean synced = cursor.getInt(syncedIndex) == 1;

                user = new User();
                user.setId(id);
                user.setUserId(userId);
                user.setEndUserId(endUserId);
                user.setMetadata(metadata);
                user.setSynced(synced);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get user.", e);
        }

        return user;
    }

    /**
     * Maps each network_requests row back into a NetworkRequest, reading every column by name so
     * the column order in createNetworkRequests does not matter.
     */
    @Override
    public List<NetworkRequest> getNetworkRequests() {
        warnIfMainThread();

        List<NetworkRequest> requests = new ArrayList<>();

        try (Cursor cursor =
                this.getReadableDatabase()
                        .query(
                                "network_requests",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null)) {
            while (cursor != null && cursor.moveToNext()) {
                int methodIndex = cursor.getColumnIndex("method");
                int statusCodeIndex = cursor.getColumnIndex("status_code");
                int urlIndex = cursor.getColumnIndex("url");
                int requestBodyIndex = cursor.getColumnIndex("request_body");
                int requestHeadersIndex = cursor.getColumnIndex("request_headers");
                int responseBodyIndex = cursor.getColumnIndex("response_body");
                int responseHeadersIndex = cursor.getColumnIndex("response_headers");
                int timestampIndex = cursor.getColumnIndex("timestamp");
                int durationIndex = cursor.getColumnIndex("duration");

                String method = cursor.getString(methodIndex);
                String statusCode = cursor.getString(statusCodeIndex);
                String url = cursor.getString(urlIndex);
                String requestBody = cursor.getString(requestBodyIndex);
                String requestHeaders = cursor.getString(requestHeadersIndex);
                String responseBody = cursor.getString(responseBodyIndex);
                String responseHeaders = cursor.getString(responseHeadersIndex);
                String timestamp = cursor.getString(timestampIndex);
                float duration = cursor.getFloat(durationIndex);

                NetworkRequest request = new NetworkRequest();
                request.setMethod(method);
                request.setStatusCode(statusCode);
                request.setUrl(url);
                request.setRequestBody(requestBody);
                request.setResponseBody(responseBody);
                request.setTimestamp(timestamp);
                request.setDuration(duration);

                // Parses the header JSON written by addNetworkRequest back into maps with the
                // shared Gson.
                request.setRequestHeaders(JsonUtils.fromJson(this.gson, requestHeaders));
                request.setResponseHeaders(JsonUtils.fromJson(this.gson, responseHeaders));

                requests.add(request);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get network requests.", e);
        }

        return requests;
    }

    /**
     * Reads view_controller_history_events. The view_controller column fills the event's activity
     * field, mirroring how addActivityEvent writes it.
     */
    @Override
    public List<ActivityEvent> getActivityEvents() {
        warnIfMainThread();

        List<ActivityEvent> events = new ArrayList<>();
        try (Cursor cursor =
                this.getReadableDatabase()
                        .query(
                                "view_controller_history_events",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null)) {
            while (cursor != null && cursor.moveToNext()) {
                int controllerIndex = cursor.getColumnIndex("view_controller");
                int methodIndex = cursor.getColumnIndex("method");
                int timestampIndex = cursor.getColumnIndex("timestamp");

                String controller = cursor.getString(controllerIndex);
                String method = cursor.getString(methodIndex);
                String timestamp = cursor.getString(timestampIndex);

                ActivityEvent event = new ActivityEvent();
                event.setActivity(controller);
                event.setMethod(method);
                event.setTimestamp(timestamp);

                events.add(event);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get activity events history.", e);
        }

        return events;
    }

    /**
     * Returns every ticket sorted by the time column in descending order. The column has TEXT
     * affinity, so text values are compared as strings, and newest-first holds only when the time
     * strings sort that way.
     */
    @Override
    public List<DbTicket> getAttachments() {
        warnIfMainThread();

        List<DbTicket> tickets = new ArrayList<>();

        try (Cursor cursor =
                this.getReadableDatabase()
                        .query(
                                "tickets",
                                null,
                                null,
                                null,
                                null,
                                null,
                                "time DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("id");
                int screenshotIndex = cursor.getColumnIndex("screenshot");
                int timeIndex = cursor.getColumnIndex("time");
                int titleIndex = cursor.getColumnIndex("title");
                int typeIndex = cursor.getColumnIndex("type");

                String id = cursor.getString(idIndex);
                String screenshot = cursor.getString(screenshotIndex);
                String time = cursor.getString(timeIndex);
                String title = cursor.getString(titleIndex);
                String type = cursor.getString(typeIndex);

                DbTicket ticket = new DbTicket();
                ticket.setId(id);
                ticket.setScreenshot(screenshot);
                ticket.setTime(time);
                ticket.setTitle(title);
                ticket.setType(type);

                tickets.add(ticket);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get tickets.", e);
        }

        return tickets;
    }

    /**
     * Deletes every row in users, so getUser returns null until setUser is called again. Event,
     * ticket and branding tables are untouched.
     */
    @Override
    public void flush() {
        try {
            this.getWritableDatabase().delete("users", null, null);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to delete user.", e);
        }
    }

    /**
     * Empties only console_log_events. The other event tables keep their rows and are bounded only
     * by trimming.
     */
    @Override
    public void clearSession() {
        warnIfMainThread();

        try {
            this.getWritableDatabase().delete("console_log_events", null, null);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to clear console log events.", e);
        }
    }

    /**
     * Reads state and timestamp from every system_events row; the order is unspecified.
     */
    @Override
    public List<SystemEvent> getSystemEvents() {
        warnIfMainThread();

        List<SystemEvent> events = new ArrayList<>();

        try (Cursor cursor =
                this.getReadableDatabase()
                        .query("system_events", null, null, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                int stateIndex = cursor.getColumnIndex("state");
                int timestampIndex = cursor.getColumnIndex("timestamp");

                String state = cursor.getString(stateIndex);
                String timestamp = cursor.getString(timestampIndex);

                SystemEvent systemEvent = new SystemEvent();
                systemEvent.setState(state);
                systemEvent.setTimestamp(timestamp);

                events.add(systemEvent);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get system events.", e);
        }

        return events;
    }

    /**
     * Returns the branding built from the first row of the branding table, or null when the table
     * is empty or the read fails. With several ids stored, the row picked is whichever SQLite
     * returns first.
     */
    @Override
    public BrandingData getReportDraft() {
        BrandingData branding = null;

        try (Cursor cursor =
                this.getReadableDatabase()
                        .query("branding", null, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("id");
                int colorIndex = cursor.getColumnIndex("color");
                int sloganIndex = cursor.getColumnIndex("slogan");

                String id = cursor.getString(idIndex);
                String color = cursor.getString(colorIndex);
                String slogan = cursor.getString(sloganIndex);

                branding = new BrandingData();
                branding.setId(id);
                branding.setColor(color);
                branding.setSlogan(slogan);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get branding.", e);
        }

        return branding;
    }

    @Override
    public List<TouchEvent> getTouchEvents() {
        warnIfMainThread();

        List<TouchEvent> events = new ArrayList<>();

        try (Cursor cursor =
                this.getReadableDatabase()
                        .query("touch_events", null, null, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                int classNameIndex = cursor.getColumnIndex("class_name");
                int propertyIndex = cursor.getColumnIndex("property");
                int propertyTypeIndex = cursor.getColumnIndex("property_type");
                int touchTypeIndex = cursor.getColumnIndex("touch_type");
                int timestampIndex = cursor.getColumnIndex("timestamp");

                String className = cursor.getString(classNameIndex);
                String property = cursor.getString(propertyIndex);
                // valueOf throws for a NULL or unknown stored name. That exception ends the loop
                // in the catch below, so only the events read before that row are returned.
                TouchEvent.PropertyType propertyType =
                        TouchEvent.PropertyType.valueOf(cursor.getString(propertyTypeIndex));
                String touchType = cursor.getString(touchTypeIndex);
                String timestamp = cursor.getString(timestampIndex);

                TouchEvent event = new TouchEvent();
                event.setClassName(className);
                event.setProperty(property);
                event.setPropertyType(propertyType);
                event.setTouchType(touchType);
                event.setTimestamp(timestamp);

                events.add(event);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get touch events.", e);
        }

        return events;
    }

    /**
     * Stores one touch event and then trims the table. Events with an empty timestamp return
     * before any database work, so nothing is inserted or trimmed for them.
     */
    @Override
    public void addTouchEvent(TouchEvent event) {
        warnIfMainThread();

        if (StringUtils.isEmpty(event.getTimestamp())) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("class_name", event.getClassName());
            values.put("property", event.getProperty());
            // The property type is stored by its enum name so getTouchEvents can restore it with
            // valueOf. A null property type throws here, before the insert, and the catch logs it
            // without writing a row.
            values.put("property_type", event.getPropertyType().name());
            values.put("touch_type", event.getTouchType());
            values.put("timestamp", event.getTimestamp());
            this.getWritableDatabase().insert("touch_events", null, values);

            // Trimming after every insert keeps the table near 1000 rows; see deleteOlderThan for
            // the boundary rule.
            this.trimTouchEvents();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert a touch event.", e);
        }
    }

    /**
     * Reads message and timestamp from every console_log_events row; the order is unspecified.
     */
    @Override
    public List<ConsoleLogEvent> getConsoleLogEvents() {
        warnIfMainThread();

        List<ConsoleLogEvent> events = new ArrayList<>();

        try (Cursor cursor =
                this.getReadableDatabase()
                        .query(
                                "console_log_events",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null)) {
            while (cursor != null && cursor.moveToNext()) {
                int messageIndex = cursor.getColumnIndex("message");
                int timestampIndex = cursor.getColumnIndex("timestamp");

                String message = cursor.getString(messageIndex);
                String timestamp = cursor.getString(timestampIndex);

                ConsoleLogEvent event = new ConsoleLogEvent();
                event.setMessage(message);
                event.setTimestamp(timestamp);

                events.add(event);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get console log events.", e);
        }

        return events;
    }

    /**
     * Stores one network request and then trims the table. An empty timestamp skips the whole
     * call.
     */
    @Override
    public void addNetworkRequest(NetworkRequest request) {
        warnIfMainThread();

        if (StringUtils.isEmpty(request.getTimestamp())) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("method", request.getMethod());
            values.put("status_code", request.getStatusCode());
            values.put("url", request.getUrl());
            values.put("request_body", request.getRequestBody());
            values.put("response_body", request.getResponseBody());
            values.put("timestamp", request.getTimestamp());
            values.put("duration", request.getDuration());
            // Header maps are serialized with the shared Gson, so null header values survive as
            // JSON null and getNetworkRequests can parse them back.
            values.put(
                    "request_headers",
                    JsonUtils.toJson(this.gson, request.getRequestHeaders()));
            values.put(
                    "response_headers",
                    JsonUtils.toJson(this.gson, request.getResponseHeaders()));

            this.getWritableDatabase().insert("network_requests", null, values);

            this.trimNetworkRequests();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert a network request.", e);
        }
    }

    /**
     * Closes a transaction opened by setAttachments or addConsoleLogEvents. If
     * setTransactionSuccessful was never reached, ending the transaction rolls back every insert
     * in the batch. database is null only when getWritableDatabase threw before assignment. Errors
     * here are logged, not rethrown, so the finally blocks that call it cannot throw.
     */
    private void endTransactionSafely(SQLiteDatabase database) {
        try {
            if (database != null) {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to end transaction.", e);
        }
    }

    /**
     * Upserts the given tickets in one transaction. CONFLICT_REPLACE overwrites a row with the
     * same text id, and stored tickets missing from the list remain. A failure on any ticket,
     * including a null list, rolls back the whole batch.
     */
    @Override
    public void setAttachments(List<DbTicket> tickets) {
        warnIfMainThread();

        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            database.beginTransaction();

            for (DbTicket ticket : tickets) {
                ContentValues values = new ContentValues();
                values.put("id", ticket.getId());
                values.put("screenshot", ticket.getScreenshot());
                values.put("time", ticket.getTime());
                values.put("title", ticket.getTitle());
                values.put("type", ticket.getType());

                database.insertWithOnConflict(
                        "tickets", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            // Reached only when every insert returned without throwing; endTransactionSafely then
            // commits the batch.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert tickets.", e);
        } finally {
            endTransactionSafely(database);
        }
    }

    /**
     * Stores one activity history row and then trims the table. An empty timestamp skips the whole
     * call.
     */
    @Override
    public void addActivityEvent(ActivityEvent event) {
        warnIfMainThread();

        if (StringUtils.isEmpty(event.getTimestamp())) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("view_controller", event.getActivity());
            values.put("method", event.getMethod());
            values.put("timestamp", event.getTimestamp());
            this.getWritableDatabase()
                    .insert("view_controller_history_events", null, values);

            this.trimViewControllerHistory();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert view controller history event.", e);
        }
    }

    /**
     * Stores one system state row and then trims the table. An empty timestamp skips the whole
     * call.
     */
    @Override
    public void addSystemEvent(SystemEvent event) {
        warnIfMainThread();

        if (StringUtils.isEmpty(event.getTimestamp())) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("state", event.getState());
            values.put("timestamp", event.getTimestamp());
            this.getWritableDatabase().insert("system_events", null, values);

            this.trimSystemEvents();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert a system event.", e);
        }
    }

    /**
     * Stores one log row and then trims the table. An empty timestamp skips the whole call.
     */
    @Override
    public void addLogEvent(LogEvent event) {
        warnIfMainThread();

        if (StringUtils.isEmpty(event.getTimestamp())) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("message", event.getMessage());
            values.put("level", event.getLevel());
            values.put("timestamp", event.getTimestamp());
            this.getWritableDatabase().insert("log_events", null, values);

            this.trimLogEvents();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert a log event.", e);
        }
    }

    /**
     * Inserts the whole batch in one transaction. Unlike the single-event adders, it applies no
     * timestamp filter. It then trims the table.
     */
    @Override
    public void addConsoleLogEvents(List<ConsoleLogEvent> events) {
        warnIfMainThread();

        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            database.beginTransaction();

            for (ConsoleLogEvent event : events) {
                ContentValues values = new ContentValues();
                values.put("message", event.getMessage());
                values.put("timestamp", event.getTimestamp());
                database.insert("console_log_events", null, values);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert console log events.", e);
        } finally {
            endTransactionSafely(database);
        }

        // This call sits after the finally block, so trimming happens even when the batch failed
        // and was rolled back. For example, 1200 stored rows plus a committed batch of 50 gives
        // 1250 rows, which are cut back to the newest 1000 plus any boundary ties.
        this.trimConsoleLogEvents();
    }

    /**
     * Stores one notification row and then trims the table. An empty timestamp skips the whole
     * call.
     */
    @Override
    public void addNotificationEvent(NotificationEventResource event) {
        warnIfMainThread();

        if (StringUtils.isEmpty(event.getTimestamp())) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("title", event.getTitle());
            values.put("description", event.getDescription());
            values.put("timestamp", event.getTimestamp());
            this.getWritableDatabase().insert("notification_events", null, values);

            this.trimNotificationEvents();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert a notification event.", e);
        }
    }

    /**
     * Deletes every ticket row; the user, branding and event tables keep their data.
     */
    @Override
    public void clear() {
        try {
            this.getWritableDatabase().delete("tickets", null, null);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to tickets.", e);
        }
    }

    /**
     * Writes the user as the row keyed by its id and replaces any existing row with that id. Rows
     * with other ids remain, and getUser reads whichever row the query returns first.
     */
    @Override
    public void setUser(User user) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", user.getId());
            values.put("user_id", user.getUserId());
            values.put("end_user_id", user.getEndUserId());
            values.put("metadata", JsonUtils.toJson(this.gson, user.getMetadata()));
            // Booleans are stored as 1 or 0, which getUser turns back into a boolean by comparing
            // with 1.
            values.put("synced", user.isSynced() ? 1 : 0);
            this.getWritableDatabase()
                    .insertWithOnConflict(
                            "users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert user.", e);
        }
    }

    /**
     * Upserts the branding row keyed by its id; getReportDraft reads it back.
     */
    @Override
    public void setReportDraft(BrandingData branding) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", branding.getId());
            values.put("color", branding.getColor());
            values.put("slogan", branding.getSlogan());
            this.getWritableDatabase()
                    .insertWithOnConflict(
                            "branding", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to insert branding.", e);
        }
    }

    // Keeps only the 1000 newest rows of the table, deleting everything older.
    private void trimTable(String tableName) {
        // Holds the cutoff, which is the timestamp of the oldest row among the newest 1000.
        String timestamp = "";

        Cursor cursor = null;
        try {
            // tableName is concatenated into the SQL rather than bound, and the trim methods only
            // pass fixed table names. Timestamps are TEXT, so ORDER BY compares them as strings.
            String query =
                    "SELECT id, timestamp FROM "
                            + tableName
                            + " ORDER BY timestamp DESC LIMIT 1000;";

            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);

            // moveToLast lands on the oldest of the kept rows. With 1200 rows, the cursor holds
            // the newest 1000 and its last timestamp becomes the cutoff, so the 200 older rows are
            // deleted next. With 300 rows, the cutoff is the oldest row overall and nothing is
            // deleted.
            if (cursor != null && cursor.moveToLast()) {
                int index = cursor.getColumnIndex("timestamp");
                timestamp = cursor.getString(index);
            }

            // The delete goes through a writable handle while the read cursor is still open; the
            // cursor is closed in finally whether or not the delete throws.
            this.deleteOlderThan(tableName, timestamp);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to delete rows from database: " + tableName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the rows whose timestamp is strictly below the cutoff, with the value bound as a
     * parameter. Rows equal to the cutoff stay, so ties at the boundary can leave slightly more
     * than 1000 rows. Exceptions propagate to trimTable, which logs them.
     */
    private void deleteOlderThan(String tableName, String timestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, "timestamp < ?", new String[] {timestamp});
    }
}
