/*
 * Stand-in for Google Play services' advertising-id client, which the app that uses this library
 * brings and which talks to the Google Play services app: on the test class path only, never in
 * the library. It hands out one random id for the device it runs on, with limit-ad-tracking off
 * unless a test's own call sets it.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static boolean limitAdTracking;

    public static void setLimitAdTrackingEnabled(boolean enabled) {
        limitAdTracking = enabled;
    }

    /**
     * This always returns at once and never throws, whereas the real client blocks on Google Play
     * services, throws when they are unavailable and refuses the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(DEVICE_ID, limitAdTracking);
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
