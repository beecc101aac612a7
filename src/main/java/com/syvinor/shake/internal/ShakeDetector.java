package com.syvinor.shake.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detection algorithm.
 *
 * <p>Accepts an accelerometer sample per sensor event and registers a device
 * shake when both of the following hold within a rolling time window:
 *
 * <ul>
 *   <li>The sample spread spans at least {@link #WINDOW_DURATION_NS}.</li>
 *   <li>At least about three quarters of the samples exceed
 *       {@link #threshold} (acceleration length, m/s²).</li>
 * </ul>
 *
 */
public class ShakeDetector implements SensorEventListener {

    /** Minimum shake duration (nanoseconds) before a shake can be registered. */
    static final long WINDOW_DURATION_NS = 250_000_000L;  // 250 ms

    // Samples older than this (nanoseconds) are evicted once enough samples are held.
    static final long MAX_SAMPLE_AGE_NS = 500_000_000L;  // 500 ms

    // Minimum sensitivity value.
    private static final double MIN_SENSITIVITY = 1.0;

    // Maximum sensitivity value.
    private static final double MAX_SENSITIVITY = 1000.0;

    // Acceleration length threshold in m/s² — corresponds to sensitivity = 1.
    private static final double MIN_THRESHOLD = 12.5;

    // Highest acceleration length threshold (m/s²) — for sensitivity = 1000.
    private static final double MAX_THRESHOLD = 25.0;

    // Helper to map sensitivity to acceleration length threshold (m/s²).
    private static double sensitivityToThreshold(double sensitivity) {
        // Linear map from sensitivity 1..1000 onto 12.5..25.0 m/s². For example, 1 gives 12.5,
        // 1000 gives 25.0, and 500.5 gives 499.5 * 12.5 / 999 + 12.5 = 18.75.
        return (sensitivity - MIN_SENSITIVITY) * (MAX_THRESHOLD - MIN_THRESHOLD)
                / (MAX_SENSITIVITY - MIN_SENSITIVITY) + MIN_THRESHOLD;
    }

    //callback interface for shake events
    public interface OnShakeListener {
        void onShake(int accurancy);
    }

    // External callback for shake events.
    private final OnShakeListener listener;

    /**
     * One window is reused for the detector's lifetime. It is emptied after every detected shake
     * and on stop.
     */
    private final SampleWindow window = new SampleWindow();

    // Currently registered sensor.
    private Sensor sensor;

    // Sensor registry the sensor is currently registered with.
    private SensorGateway sensorRegistry;

    // Current sensitivity (acceleration length threshold in m/s²).
    private double threshold = 0;

    // Last accuracy reported to #onAccuracyChanged.
    private int accuracy;

    // Creates a detector backed by the given listener.
    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

    // Updates the shake sensitivity; higher values raise the threshold.
    public void setSensitivity(double sensitivity) {
        // Clamping to 1..1000 keeps the threshold within 12.5..25.0 m/s²; values outside that
        // range never reach the mapping.
        if (sensitivity > MAX_SENSITIVITY) {
            sensitivity = MAX_SENSITIVITY;
        }

        if (sensitivity < MIN_SENSITIVITY) {
            sensitivity = MIN_SENSITIVITY;
        }

        // Convert to acceleration length threshold for internal detection.
        this.threshold = sensitivityToThreshold(sensitivity);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Until setSensitivity is called the threshold is 0, so every sample with a nonzero length
        // counts as exceeding.
        boolean exceeds = isAboveThreshold(event);
        long timestamp = event.timestamp;

        // The sample is added before the check so it can complete the 250 ms span itself.
        window.add(timestamp, exceeds);
        if (window.isShaking()) {
            // Emptying the window means the next shake needs a fresh 250 ms of samples, so
            // continued shaking does not fire on every following event.
            window.clear();
            listener.onShake(accuracy);
        }
    }

    /**
     * Registers with the accelerometer via the given registry.
     *
     * @param registry the sensor registry used for registration callbacks
     * @return {@code true} if the sensor is registered (or already registered);
     *     {@code false} if no accelerometer is available
     */
    public boolean start(SensorGateway registry) {
        // A second start is a no-op and keeps the registry from the first successful start.
        if (sensor != null) {
            return true;
        }

        // The field is assigned even when no accelerometer exists, so a later start retries the
        // lookup.
        sensor = registry.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorRegistry = registry;
            // SENSOR_DELAY_FASTEST delivers samples as often as the hardware allows, which fills
            // the window quickly.
            registry.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }

        return sensor != null;
    }

    //unregisters the sensor listener.
    public void stop() {
        // stop before start, or twice, does nothing. Emptying the window keeps samples from before
        // the stop out of a later detection.
        if (sensor != null) {
            sensorRegistry.unregisterListener(this, sensor);
            sensorRegistry = null;
            sensor = null;
            window.clear();
        }
    }

    // Returns true when the acceleration length exceeds the threshold (compared squared).
    private boolean isAboveThreshold(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Comparing squares avoids a square root; a threshold of 12.5 compares against 156.25. A
        // device at rest reads about 9.81 m/s² of gravity, below the lowest threshold.
        float lengthSquared = z * z + (y * y + x * x);
        return lengthSquared > threshold * threshold;
    }

    // A single acceleration sample, linked for pooling.
    public static class Sample {
        long timestamp;
        boolean exceeded;
        Sample next;
    }

    // Pool of reusable samples.
    public static class SamplePool {
        private Sample head;

        /**
         * Released samples are reused instead of allocated per sensor event. The pool never
         * discards, so it holds at most the most samples ever held at once.
         */
        public Sample acquire() {
            Sample sample = head;
            if (sample == null) {
                sample = new Sample();
            } else {
                head = sample.next;
            }
            return sample;
        }

        /**
         * Overwrites next, so the caller must already have unlinked the sample from the window
         * list.
         */
        public void release(Sample sample) {
            sample.next = head;
            head = sample;
        }
    }

    // A rolling window of samples that decides when a shake has occurred.
    public static class SampleWindow {
        private final SamplePool pool = new SamplePool();
        private Sample head;
        private Sample tail;
        private int size;
        private int exceededCount;

        /**
         * Records a sample after evicting entries older than
         * {@link #MAX_SAMPLE_AGE_NS} relative to {@code timestamp}.
         *
         * @param timestamp    the new sample's timestamp (nanoseconds)
         * @param exceedsThreshold whether the sample's acceleration length
         *     exceeded the threshold
         */
        public void add(long timestamp, boolean exceedsThreshold) {
            // Eviction runs before adding, so stale leading samples do not stretch the spread
            // measured by isShaking.
            evictOlderThan(timestamp - MAX_SAMPLE_AGE_NS);

            Sample sample = pool.acquire();
            sample.timestamp = timestamp;
            sample.exceeded = exceedsThreshold;
            // Pooled samples keep their old link; without this reset the list could continue into
            // released samples.
            sample.next = null;
            if (tail != null) {
                tail.next = sample;
            }
            tail = sample;
            if (head == null) {
                head = sample;
            }
            size++;
            if (exceedsThreshold) {
                exceededCount++;
            }
        }

        /**
         * Returns {@code true} when a shake is detected: the sample spread
         * spans at least {@link #WINDOW_DURATION_NS} and about three quarters
         * of the samples exceed the threshold.
         */
        public boolean isShaking() {
            if (tail == null || head == null) {
                return false;
            }
            long spread = tail.timestamp - head.timestamp;
            // The required count rounds down from three quarters. For example, 10 samples need 5 +
            // 2 = 7 (70%), and 4 samples need 2 + 1 = 3. A single sample always fails on its zero
            // spread.
            return spread >= WINDOW_DURATION_NS
                    && exceededCount >= (size >> 1) + (size >> 2);
        }

        /** Clears all samples and resets the exceeded count. */
        public void clear() {
            while (head != null) {
                Sample next = head.next;
                pool.release(head);
                head = next;
            }
            tail = null;
            size = 0;
            exceededCount = 0;
        }

        // Evicts leading samples older than the given cutoff timestamp while at least four samples are held.
        public void evictOlderThan(long cutoff) {
            // At least four samples are kept even when old, so a slow event stream still has a
            // window. Testing the difference against zero stays correct if the timestamps wrap
            // around. Only samples strictly more than 500 ms before the newest are evicted.
            while (size >= 4 && head != null && cutoff - head.timestamp > 0) {
                Sample sample = head;
                if (sample.exceeded) {
                    exceededCount--;
                }
                size--;
                head = sample.next;
                if (head == null) {
                    tail = null;
                }
                pool.release(sample);
            }
        }
    }
}
