/*
 * Looks up a package's first-install and last-update times, in epoch milliseconds, from the
 * PackageManager, and holds the one pattern that turns such times into text.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A package's install and update times, and the format that the human mode writes times in.
 */
public abstract class PackageTimes {

    /**
     * Locale.US keeps the digits ASCII whatever the device language; the time zone is the default
     * one.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Both getters throw NameNotFoundException for a package that is not installed; flags 0 asks
     * for no extra package data.
     */
    public static long getInstallTime(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
    }

    public static long getUpdateTime(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
    }
}
