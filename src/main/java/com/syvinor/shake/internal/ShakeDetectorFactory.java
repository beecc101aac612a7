package com.syvinor.shake.internal;

/**
 * ShakeController obtains its detector through this factory instead of constructing one directly.
 */
public class ShakeDetectorFactory {

    // factory for ShakeDetector instances
    //accepts a callback that will be called when a shake is detected
    public ShakeDetector createShakeDetector(ShakeDetector.OnShakeListener shakeListener) {
        return new ShakeDetector(shakeListener);
    }

}
