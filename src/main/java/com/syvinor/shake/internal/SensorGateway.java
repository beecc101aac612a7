/*
 * Puts sensor lookup and the registration of ShakeDetector listeners behind an interface.
 */
package com.syvinor.shake.internal;

import android.hardware.Sensor;

public interface SensorGateway {

    Sensor getDefaultSensor(int type);

    void registerListener(ShakeDetector listener, Sensor sensor, int samplingPeriodUs);

    void unregisterListener(ShakeDetector listener, Sensor sensor);

}
