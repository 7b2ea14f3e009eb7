/*
 * Tells whether the build fingerprint equals Build.UNKNOWN, through one static check that needs no
 * instance.
 */
package com.greengrey.propertycollector;

import android.os.Build;

public abstract class PropertiesFetcher {

    /**
     * True when the build fingerprint reads as Build.UNKNOWN, the value Android gives for a
     * property that it cannot read.
     */
    public static boolean isUnknown() {
        return Build.UNKNOWN.equals(Build.FINGERPRINT);
    }
}
