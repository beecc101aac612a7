/*
 * Samples device metrics into six bounded in-memory histories and assembles the most recent minute
 * of them into a snapshot. The histories are reloaded from the key-value store at construction and
 * written back after every sample, so they survive restarts. updateSampling starts or cancels two
 * fixed-rate tasks according to the black-box setting: a 500 ms task for memory, app memory and
 * disk, and a 2 s task for battery, network and orientation. buildBlackBox copies each list and
 * keeps the entries within one minute of its newest entry.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.data.AppMemoryUsage;
import com.syvinor.shake.internal.data.BatteryUsage;
import com.syvinor.shake.internal.data.BlackBox;
import com.syvinor.shake.internal.data.DiskUsage;
import com.syvinor.shake.internal.data.MemoryUsage;
import com.syvinor.shake.internal.data.NetworkUsage;
import com.syvinor.shake.internal.data.Orientation;
import com.syvinor.shake.internal.data.TimeOccurred;
import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.utils.DateUtils;
import com.syvinor.shake.internal.utils.KeyValueStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BlackBoxRecorder {

    private final DeviceInfo deviceInfo;
    private final ShakeSettings settings;
    private final Context context;

    /**
     * The pool has six core threads, but at most two periodic tasks are scheduled. Each run of a
     * task records its three metrics one after another.
     */
    private final ScheduledThreadPoolExecutor scheduler;
    private ScheduledFuture<?> fastSampleTask;
    private ScheduledFuture<?> slowSampleTask;

    /**
     * Copy-on-write lists let buildBlackBox and the save calls iterate while the sampling threads
     * add and remove entries, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<MemoryUsage> memoryUsages;
    private final CopyOnWriteArrayList<AppMemoryUsage> appMemoryUsages;
    private final CopyOnWriteArrayList<DiskUsage> diskUsages;
    private final CopyOnWriteArrayList<BatteryUsage> batteryUsages;
    private final CopyOnWriteArrayList<NetworkUsage> networkUsages;
    private final CopyOnWriteArrayList<Orientation> orientations;

    public BlackBoxRecorder(Context context, ShakeSettings settings) {
        this.scheduler = new ScheduledThreadPoolExecutor(6);
        this.context = context;
        this.settings = settings;

        this.deviceInfo = new DeviceInfo(context);

        // Load usages from storage if they exist
        memoryUsages = KeyValueStore.loadList(context, "KEY_MEMORY_USAGES", MemoryUsage.class);
        appMemoryUsages = KeyValueStore.loadList(context, "KEY_APP_MEMORY_USAGES", AppMemoryUsage.class);
        diskUsages = KeyValueStore.loadList(context, "KEY_DISK_USAGES", DiskUsage.class);
        batteryUsages = KeyValueStore.loadList(context, "KEY_BATTERY_USAGES", BatteryUsage.class);
        networkUsages = KeyValueStore.loadList(context, "KEY_NETWORK_USAGES", NetworkUsage.class);
        orientations = KeyValueStore.loadList(context, "KEY_ORIENTATIONS", Orientation.class);
    }

    /**
     * Can be called again whenever the setting may have changed. Running tasks are not scheduled a
     * second time, and cancelled tasks are not cancelled again.
     */
    public void updateSampling() {
        if (settings.isBlackBoxEnabled()) {
            startSampling();
        } else {
            stopSampling();
        }
    }

    public BlackBox buildBlackBox() {
        // When disabled this returns null rather than an empty snapshot, so the report builder
        // then stores a null black box.
        if (!settings.isBlackBoxEnabled()) {
            return null;
        }

        return new BlackBox(
                trimToLastMinute(memoryUsages),
                trimToLastMinute(appMemoryUsages),
                trimToLastMinute(diskUsages),
                trimToLastMinute(batteryUsages),
                trimToLastMinute(networkUsages),
                trimToLastMinute(orientations)
        );
    }

    /**
     * Start sampling device metrics with predefined frequency.
     * <p>
     * Fast sample metrics (every 500 ms): memory used, app memory, disk used.
     * <p>
     * Slow sample metrics (every 2 sec): battery, network, orientation.
     */
    private void startSampling() {
        // A task is started only if it was never created or has been cancelled, so calling this
        // while sampling already runs schedules nothing new.
        if (fastSampleTask == null || fastSampleTask.isCancelled()) {
            startFastSampling();
        }

        if (slowSampleTask == null || slowSampleTask.isCancelled()) {
            startSlowSampling();
        }
    }

    private void stopSampling() {
        if (slowSampleTask != null && !slowSampleTask.isCancelled()) {
            // cancel(false) lets a sample already in progress finish, so one more record and save
            // can land after this method returns.
            slowSampleTask.cancel(false);
        }

        if (fastSampleTask != null && !fastSampleTask.isCancelled()) {
            fastSampleTask.cancel(false);
        }
    }

    private void startFastSampling() {
        // Get metrics right away when sampling is started
        fastSampleTask = scheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        // All three metrics of one tick share a single timestamp, so their entries
                        // line up when compared.
                        String timestamp = DateUtils.formatLocal(System.currentTimeMillis());
                        recordMemory(timestamp);
                        recordAppMemory(timestamp);
                        recordDisk(timestamp);
                    }
                },
                0,
                500,
                TimeUnit.MILLISECONDS
        );
    }

    private void startSlowSampling() {
        // Get metrics right away when sampling is started
        slowSampleTask = scheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        String timestamp = DateUtils.formatLocal(System.currentTimeMillis());
                        recordBattery(timestamp);
                        recordNetwork(timestamp);
                        recordOrientation(timestamp);
                    }
                },
                0,
                2000,
                TimeUnit.MILLISECONDS);
    }

    private void recordNetwork(String timestamp) {
        // Last 30 entries in a minute
        if (networkUsages.size() >= 30) {
            networkUsages.remove(0);
        }

        NetworkUsage usage = new NetworkUsage(deviceInfo.getNetworkType(), deviceInfo.getSSID(), timestamp);
        networkUsages.add(usage);

        // The whole list is copied and saved after every sample, so the stored history matches
        // memory. This key must match the key read in the constructor.
        KeyValueStore.saveList(context, new ArrayList<>(networkUsages), "KEY_NETWORK_USAGES");
    }

    private void recordOrientation(String timestamp) {
        // Last 30 entries in a minute
        if (orientations.size() >= 30) {
            orientations.remove(0);
        }

        Orientation orientation = new Orientation(deviceInfo.getOrientation(), timestamp);
        orientations.add(orientation);

        KeyValueStore.saveList(context, new ArrayList<>(orientations), "KEY_ORIENTATIONS");
    }

    private void recordAppMemory(String timestamp) {
        // Last 120 entries in a minute
        if (appMemoryUsages.size() >= 120) {
            appMemoryUsages.remove(0);
        }

        AppMemoryUsage appMemoryUsage = new AppMemoryUsage(deviceInfo.getAppUsedMemory(), timestamp);
        appMemoryUsages.add(appMemoryUsage);

        KeyValueStore.saveList(context, new ArrayList<>(appMemoryUsages), "KEY_APP_MEMORY_USAGES");
    }

    private void recordDisk(String timestamp) {
        // Last 120 entries in a minute
        if (diskUsages.size() >= 120) {
            diskUsages.remove(0);
        }

        DiskUsage diskUsage = new DiskUsage(deviceInfo.getUsedDiskSpace(), timestamp);
        diskUsages.add(diskUsage);

        KeyValueStore.saveList(context, new ArrayList<>(diskUsages), "KEY_DISK_USAGES");
    }

    private void recordMemory(String timestamp) {
        // Last 120 entries in a minute
        if (memoryUsages.size() >= 120) {
            memoryUsages.remove(0);
        }

        MemoryUsage memoryUsage = new MemoryUsage(deviceInfo.getUsedMemory(), timestamp);
        memoryUsages.add(memoryUsage);

        KeyValueStore.saveList(context, new ArrayList<>(memoryUsages), "KEY_MEMORY_USAGES");
    }

    /**
     * Works on a snapshot copy, so concurrent sampling cannot change the list during the loop. The
     * newest entry is the last one, because samples are appended. The cutoff is one minute before
     * that entry's time, not one minute before now. For example, if the newest entry is at
     * 12:00:30, an entry at 11:59:29 is dropped and one at 11:59:30 is kept, because the test is
     * strictly less than. If sampling stopped long ago, the result is still the minute before the
     * last sample.
     */
    private <T extends TimeOccurred> List<T> trimToLastMinute(List<T> items) {
        List<T> result = new ArrayList<>(items);
        List<T> metricsInLastMinute = new ArrayList<>();
        if (result.isEmpty()) {
            return metricsInLastMinute;
        }

        long occurredAt = DateUtils.parseTimestamp(result.get(result.size() - 1).getTimeOccurred());

        for (T usage : result) {
            if (DateUtils.parseTimestamp(usage.getTimeOccurred())
                    < occurredAt - TimeUnit.MINUTES.toMillis(1)) {
                continue;
            }
            metricsInLastMinute.add(usage);
        }

        return metricsInLastMinute;
    }

    private void recordBattery(String timestamp) {
        // Last 30 entries in a minute
        if (batteryUsages.size() >= 30) {
            batteryUsages.remove(0);
        }

        BatteryUsage usage =
                new BatteryUsage(
                        deviceInfo.getBatteryStatus(),
                        deviceInfo.getBatteryLevel(),
                        timestamp
                );
        batteryUsages.add(usage);

        KeyValueStore.saveList(context, new ArrayList<>(batteryUsages), "KEY_BATTERY_USAGES");
    }

}
