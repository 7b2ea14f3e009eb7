/*
 * Two static checks on the platform: which package supplies WebView, and whether the ad services
 * extension is new enough.
 */
package device.info;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.webkit.WebView;

public abstract class WebViewInfo {

    /**
     * The current WebView package as "packageName versionName", or null where there is none.
     */
    public static String getPackageInfo() {
        // getCurrentWebViewPackage exists from API 26 and gives null when no WebView package is
        // installed or enabled.
        PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
        return packageInfo == null ? null : packageInfo.packageName + " " + packageInfo.versionName;
    }

    /**
     * Android's ad services are there from the AD_SERVICES SDK extension version 4, which exists
     * from API 30.
     */
    public static boolean isAdServicesEnabled() {
        // && short-circuits, so getExtensionVersion is never called below API 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) >= 4;
    }
}
