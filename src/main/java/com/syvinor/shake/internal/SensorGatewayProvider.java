/*
 * Resolves the system sensor manager once, at construction, and hands out gateways that forward
 * each call directly to it. Every gateway from one provider shares that manager.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorGatewayProvider {

    private final SensorManager sensorManager;

    public SensorGatewayProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public SensorGateway createGateway() {
        return new SensorGateway() {
            public Sensor getDefaultSensor(int type) {
                return sensorManager.getDefaultSensor(type);
            }

            // samplingPeriodUs is passed through to the manager unchanged, in microseconds.
            public void registerListener(ShakeDetector listener, Sensor sensor, int samplingPeriodUs) {
                sensorManager.registerListener(listener, sensor, samplingPeriodUs);
            }

            public void unregisterListener(ShakeDetector listener, Sensor sensor) {
                sensorManager.unregisterListener(listener, sensor);
            }
        };
    }

}
