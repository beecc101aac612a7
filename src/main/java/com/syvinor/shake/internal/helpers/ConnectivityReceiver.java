/*
 * Reacts to connectivity broadcasts by keeping, in static flags shared by every instance, whether
 * the device was last seen connected. When a connectivity-change broadcast reports a nonzero
 * network type after a disconnected state, it asks the report sender to fetch an access token and
 * the report store to sync reports. Every broadcast except the initial sticky one also triggers
 * the log store's callback.
 */
package com.syvinor.shake.internal.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvinor.shake.internal.AppRegistrar;
import com.syvinor.shake.internal.ReportManager;
import com.syvinor.shake.internal.ServiceRegistry;
import com.syvinor.shake.internal.ShakeState;
import com.syvinor.shake.internal.SystemEventTracker;
import com.syvinor.shake.internal.utils.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
    private final AppRegistrar sessionManager;
    private final ReportManager dataSyncManager;
    private final SystemEventTracker refresher;

    /**
     * Static so the last seen state is kept across receiver instances.
     */
    private static boolean wasConnected = true;
    private static boolean isFirstCheck = true;

    public ConnectivityReceiver() {
        this.sessionManager = ServiceRegistry.getReportSender();
        this.dataSyncManager = ServiceRegistry.getReportStore();
        this.refresher = ServiceRegistry.getLogStore();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The first broadcast seeds wasConnected from the current state, even when it is the
        // sticky one, so the first real change is compared against an actual baseline.
        if (isFirstCheck) {
            isFirstCheck = false;
            wasConnected = NetworkUtils.isConnected(context);
        }

        int networkType = NetworkUtils.getNetworkType(context);

        // The sticky broadcast delivered at registration only restates the current state, so it is
        // ignored here.
        if (!isInitialStickyBroadcast()) {
            // React only to connectivity changes
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // Only the change from disconnected to a nonzero type triggers work, and further
                // broadcasts while connected do nothing until type 0 clears the flag. Example:
                // types 0, then 1, then 1 run the fetch and sync once.
                if (networkType != 0 && !wasConnected) {
                    wasConnected = true;

                    if (sessionManager != null) {
                        sessionManager
                                .fetchAccessTokenDelayed(ShakeState.getDeviceId(), ShakeState.getSessionId());
                    }

                    if (dataSyncManager != null) {
                        dataSyncManager.syncReports();
                    }
                } else if (networkType == 0) {
                    wasConnected = false;
                }
            }

            // Runs for every non-sticky broadcast, whatever its action.
            if (refresher != null) {
                refresher.notifyCallback();
            }
        }

    }

}
