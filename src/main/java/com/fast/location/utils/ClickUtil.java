package com.fast.location.utils;

/** Guards against repeated taps: true means the tap is allowed, false means it came too soon. */
public class ClickUtil {
    private static final long MIN_INTERVAL_MS = 1000;
    /**
     * One value shared by every caller, so an allowed tap anywhere blocks taps everywhere for a
     * second.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        // Only allowed taps restart the interval; rejected taps never extend it.
        lastClickTime = now;
        return true;
    }
}
