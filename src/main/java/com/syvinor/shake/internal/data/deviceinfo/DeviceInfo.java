/*
 * Gathers device, app, battery, memory, storage, display, network and permission facts by querying
 * Android system services on every getter call. Nothing is cached, so two calls can disagree.
 * Where a service or query can be missing or refused, the getter falls back to a neutral value: an
 * empty string, 0, unknown, offline or false. Private helpers fetch PackageInfo, the sticky
 * battery intent, MemoryInfo, StatFs and DisplayMetrics, and the public getters turn raw values
 * into strings or MB. getSSID calls getNetworkType first and so shares its offline handling.
 */
package com.syvinor.shake.internal.data.deviceinfo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the device and app state at call time. Memory is in MB, disk space in MB, the battery
 * level in percent. Any value the system does not give out comes back empty or 0.
 */
public class DeviceInfo {

    /**
     * 1024 * 1024 is the int 1048576, widened to double, so the divisions below keep fractions.
     * For example, 3,221,225,472 bytes gives 3072.0.
     */
    private static final double BYTES_IN_MB = 1024 * 1024;

    private final Context context;

    public DeviceInfo(Context context) {
        // Storing the application context, when there is one, means an Activity passed in is not
        // retained by this object.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getOS() {
        return "Android";
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getAppVersion() {
        // Flags of 0 are enough here, since versionName and versionCode need no extra
        // PackageManager flags.
        PackageInfo packageInfo = getPackageInfo(0);
        return packageInfo != null && packageInfo.versionName != null ? packageInfo.versionName : "";
    }

    @SuppressWarnings("deprecation")
    public String getBuildVersion() {
        PackageInfo packageInfo = getPackageInfo(0);
        if (packageInfo == null) {
            return "";
        }
        // getLongVersionCode exists from API 28 and also carries versionCodeMajor in its upper 32
        // bits. Older devices only have the int versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return String.valueOf(packageInfo.getLongVersionCode());
        }
        return String.valueOf(packageInfo.versionCode);
    }

    public int getBatteryLevel() {
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver with a null receiver returns the
        // last broadcast without registering anything. It can still return null.
        Intent battery = getBatteryIntent();
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A value of -1 means the extra was absent. Requiring scale above 0 also rules out
        // division by zero.
        if (level < 0 || scale <= 0) {
            return 0;
        }
        // Level 37 with scale 50 gives 74.0, returned as 74. Level 1 with scale 3 gives 33.33,
        // rounded to 33.
        return Math.round(level * 100f / scale);
    }

    public String getBatteryStatus() {
        Intent battery = getBatteryIntent();
        // Without an intent the status is BATTERY_STATUS_UNKNOWN, which falls to the default
        // branch and returns unknown.
        int status = battery != null
                ? battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
                : BatteryManager.BATTERY_STATUS_UNKNOWN;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "not_charging";
            default:
                return "unknown";
        }
    }

    /**
     * The device's total memory. Together with getUsedMemory it gives the share in use.
     */
    public double getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
        // For example, a totalMem of 4,294,967,296 bytes gives 4096.0. A missing ActivityManager
        // gives 0.
        return memoryInfo != null ? memoryInfo.totalMem / BYTES_IN_MB : 0;
    }

    public double getUsedMemory() {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
        // Used memory is total minus availMem. With 4096 MB total and 1024 MB available, this
        // returns 3072.0.
        return memoryInfo != null ? (memoryInfo.totalMem - memoryInfo.availMem) / BYTES_IN_MB : 0;
    }

    public double getAppUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Counts only this process's Java heap, meaning the heap allocated so far minus its free
        // part. Native allocations are not included.
        return (runtime.totalMemory() - runtime.freeMemory()) / BYTES_IN_MB;
    }

    /**
     * The size of the data partition. Together with getUsedDiskSpace it gives the share in use.
     */
    public long getAvailableDiskSpace() {
        StatFs statFs = getStatFs();
        // The cast truncates after dividing, so 1.9 MB becomes 1. StatFs is read on the app's
        // files directory, which gives the partition holding it.
        return statFs != null ? (long) (statFs.getTotalBytes() / BYTES_IN_MB) : 0;
    }

    public long getUsedDiskSpace() {
        StatFs statFs = getStatFs();
        return statFs != null ? (long) ((statFs.getTotalBytes() - statFs.getAvailableBytes()) / BYTES_IN_MB) : 0;
    }

    public String getOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;
        // Any value other than landscape, including ORIENTATION_UNDEFINED, is reported as
        // portrait.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    public String getDensity() {
        // Returns the density bucket in dpi as text, for example "420", not a scale factor.
        return String.valueOf(getDisplayMetrics().densityDpi);
    }

    public String getScreenWidth() {
        return String.valueOf(getDisplayMetrics().widthPixels);
    }

    public String getScreenHeight() {
        return String.valueOf(getDisplayMetrics().heightPixels);
    }

    /**
     * The Wi-Fi network's name without quotes, or an empty string when not on Wi-Fi or when the
     * system withholds it.
     */
    @SuppressWarnings("deprecation")
    public String getSSID() {
        // Checking the network type first means a cellular or offline device never queries
        // WifiManager.
        if (!NetworkType.WIFI.getValue().equals(getNetworkType())) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            // UNKNOWN_SSID is what the system returns when it withholds the network name, for
            // example without location permission. It is mapped to an empty string like null.
            if (wifiInfo == null || wifiInfo.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
                return "";
            }
            // The system wraps a UTF-8 SSID in double quotes, so "Home" comes back as Home.
            return wifiInfo.getSSID().replace("\"", "");
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * "wifi" on Wi-Fi, the TelephonyManager network type as a number on a cellular connection,
     * "offline" otherwise.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    public String getNetworkType() {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            // A network that exists but is not connected yet, for example while connecting, counts
            // as offline.
            if (networkInfo == null || !networkInfo.isConnected()) {
                return NetworkType.OFFLINE.getValue();
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI.getValue();
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // getSubtype returns a TelephonyManager network type constant, so LTE is reported
                // as "13".
                return String.valueOf(networkInfo.getSubtype());
            }
            // Other transports, such as Ethernet or VPN, are reported as offline as well.
            return NetworkType.OFFLINE.getValue();
        } catch (SecurityException e) {
            return NetworkType.OFFLINE.getValue();
        }
    }

    /**
     * Whether the device is protected by a PIN, pattern, password or biometrics.
     */
    public String getAuthentication() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return "unknown";
        }
        // isDeviceSecure is true for a PIN, pattern or password lock, so a swipe-only or unlocked
        // device reads none.
        return keyguardManager.isDeviceSecure() ? "secure" : "none";
    }

    public List<Permission> getPermissions() {
        List<Permission> permissions = new ArrayList<>();
        // GET_PERMISSIONS makes the same call fill both requestedPermissions and
        // requestedPermissionsFlags.
        PackageInfo packageInfo = getPackageInfo(PackageManager.GET_PERMISSIONS);
        if (packageInfo == null || packageInfo.requestedPermissions == null) {
            return permissions;
        }
        for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
            // Flags are indexed in parallel with the names. The null and length checks make a
            // missing or shorter flags array read as not granted instead of throwing.
            boolean granted = packageInfo.requestedPermissionsFlags != null
                    && i < packageInfo.requestedPermissionsFlags.length
                    && (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
            permissions.add(new Permission(packageInfo.requestedPermissions[i], granted));
        }
        return permissions;
    }

    public boolean isPowerSaveModeEnabled() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    private PackageInfo getPackageInfo(int flags) {
        try {
            // Queries this app's own package. NameNotFoundException becomes null, and each caller
            // checks for null before reading fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private Intent getBatteryIntent() {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private StatFs getStatFs() {
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat. Returning null
            // here makes both disk getters return 0.
            return new StatFs(context.getFilesDir().getAbsolutePath());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }
}
