package device.info;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.greengrey.propertycollector.PropertiesFetcher;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Static helpers that build device and ad-id JSON by hand; nothing here keeps state between calls.
 * Values go in as quoted strings, and a field that throws is either given a fallback value or left
 * out.
 */
public abstract class DeviceInfo {
    
    /**
     * Returns 480x320 when no WindowManager is available; otherwise the full physical display
     * size, not the app window size.
     */
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        size.x = 480;
        size.y = 320;

        // StrictMode's VM policy is relaxed only while the WindowManager is fetched and queried,
        // then put back, so a non-visual context does not report a context-use violation here.
        StrictMode.VmPolicy oldPolicy = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            // From API 30 the maximum window bounds stand in for getRealSize; both give the whole
            // display including system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect bounds = wm.getMaximumWindowMetrics().getBounds();
                size = new Point(bounds.width(), bounds.height());
            } else {
                display.getRealSize(size);
            }
        }

        StrictMode.setVmPolicy(oldPolicy);
        return size;
    }

    /**
     * isHuman is unboxed, so it must not be null. True formats the time fields with
     * PackageTimes.dateFormat; false writes raw millisecond counts.
     */
    public static String buildDeviceJson(Context context, Boolean isHuman) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ReferrerStore referrerStore = new ReferrerStore(context);

        StringBuilder sb = new StringBuilder();

        // Reading is_fetched also stores it in FirstStartFlag.isFetched as a side effect, and
        // isFirstStart is its negation. The preference file name carries the same 1.28 as
        // parserVersion.
        sb.append("{")
                .append("\"isUnknown\":\"").append(PropertiesFetcher.isUnknown()).append("\",\n")
                // remembers whether the properties were already fetched once
                .append("\"isFirstStart\":\"").append(!(FirstStartFlag.isFetched = context
                        .getSharedPreferences("gg_properties_1.28", Context.MODE_PRIVATE)
                        .getBoolean("is_fetched", false))).append("\",\n")
                .append("\"parserVersion\":\"").append(1.28).append("\",\n")

                .append("\"upTime\":\"").append(isHuman ? 
                        PackageTimes.dateFormat.format(SystemClock.uptimeMillis()) : 
                        String.valueOf(SystemClock.uptimeMillis())).append("\",\n")
                .append("\"realTime\":\"").append(isHuman ? 
                        PackageTimes.dateFormat.format(SystemClock.elapsedRealtime()) : 
                        String.valueOf(SystemClock.elapsedRealtime())).append("\",\n")
                .append("\"lastModified\":\"").append(isHuman ? 
                        PackageTimes.dateFormat.format(getApkLastModified(context)) : 
                        String.valueOf(getApkLastModified(context))).append("\",\n")
                .append("\"installTime\":\"").append(isHuman ? 
                        PackageTimes.dateFormat.format(getInstallTimeOrZero(context)) : 
                        String.valueOf(getInstallTimeOrZero(context))).append("\",\n")
                .append("\"updateTime\":\"").append(isHuman ? 
                        PackageTimes.dateFormat.format(getUpdateTimeOrZero(context)) : 
                        String.valueOf(getUpdateTimeOrZero(context))).append("\",\n")
                .append("\"startTime\":\"").append(isHuman ? 
                        PackageTimes.dateFormat.format(System.currentTimeMillis()) : 
                        String.valueOf(System.currentTimeMillis())).append("\",\n")

                .append("\"deviceSerial\":").append(Build.SERIAL.contains("hardware") ? 
                        Build.SERIAL : "\"" + Build.SERIAL + "\"").append(",\n")
                .append("\"glesVersion\":\"").append(getGLesVersion(context)).append("\",\n")
                .append("\"defaultUserAgent\":\"").append(getDefaultUserAgent(context)).append("\",\n")
                .append("\"webviewPckgInfo\":\"").append(WebViewInfo.getPackageInfo()).append("\",\n")

                .append("\"preinstallReferrer\":\"");

        synchronized (referrerStore) {
            sb.append(referrerStore.get("preinstall_system_installer_referrer"));
        }
        sb.append("\",\n")
                .append("\"payloadStatus\":\"").append(referrerStore.getPayloadStatus()).append("\",\n")
                .append("\"deepLinkUrl\":\"").append(referrerStore.getDeepLinkUrl()).append("\",\n")
                .append("\"installTracked\":\"").append(referrerStore.isInstallTracked()).append("\",\n")
                .append("\"rawReferrer\":\"").append(referrerStore.getRawReferrer()).append("\",\n")

                .append("\"androidId\":\"").append(Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID)).append("\",\n")
                .append("\"networkType\":\"").append(getNetworkType(context)).append("\",\n")
                .append("\"connectivityType\":\"").append(getConnectivityType(context)).append("\",\n")
                .append("\"fbAttributionId\":\"").append(getFbAttributionId(context)).append("\",\n")
                .append("\"uiMode\":\"").append(context.getResources().getConfiguration().uiMode).append("\",\n")

                .append("\"googleId\":\"").append(AdvertisingIds.getGoogleId(context)).append("\",\n")
                .append("\"isAdServicesEnabled\":\"").append(WebViewInfo.isAdServicesEnabled()).append("\",\n")
                .append("\"trackingEnabled\":\"").append(getTrackingEnabled(context)).append("\",\n")
                .append("\"playAdId\":\"").append(AdvertisingIds.getPlayAdId(context)).append("\",\n")

                .append("\"mac\":\"").append(getMac(context)).append("\",\n")
                .append("\"buildVerRelease\":\"").append(Build.VERSION.RELEASE).append("\",\n")
                .append("\"buildVerInc\":\"").append(Build.VERSION.INCREMENTAL).append("\",\n")
                .append("\"hpeExp\":\"").append(context.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")).append("\",\n")
                .append("\"isScrHdr\":\"").append(HdrSupport.isScreenHdr(context)).append("\",\n")
                .append("\"isPc\":\"").append(context.getPackageManager().hasSystemFeature("android.hardware.type.pc")).append("\",\n")
                .append("\"keyb\":\"").append(context.getResources().getConfiguration().keyboard).append("\",\n")
                .append("\"stayOn\":\"").append(Settings.Global.getInt(context.getContentResolver(), Settings.Global.STAY_ON_WHILE_PLUGGED_IN, -1) > 0).append("\",\n")

                .append("\"locMod\":\"").append(Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)).append("\",\n")
                .append("\"extSurr\":\"").append(Settings.Global.getInt(context.getContentResolver(), "external_surround_sound_enabled", 0)).append("\",\n")
                .append("\"alFinAc\":\"").append(Settings.System.getInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0)).append("\",\n")
                // the device name is JSON-escaped
                .append("\"deviceName\":\"").append(((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) ?
                        Objects.toString(Settings.Global.getString(context.getContentResolver(), "device_name"), "") : "")
                        .replace("\\", "\\\\").replace("\"", "\\\"").replace("\b", "\\b").replace("\f", "\\f")
                        .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t").replace("/", "\\/"))
                .append("\",\n")
                .append("\"secAdId\":\"").append(Settings.Secure.getString(context.getContentResolver(), "advertising_id")).append("\",\n")

                .append("\"model\":\"").append(Build.MODEL).append("\",\n")
                .append("\"brand\":\"").append(Build.BRAND).append("\",\n")
                .append("\"manufacture\":\"").append(Build.MANUFACTURER).append("\",\n")
                .append("\"id\":\"").append(Build.ID).append("\",\n")
                .append("\"type\":\"").append(Build.TYPE).append("\",\n")
                .append("\"tags\":\"").append(Build.TAGS).append("\",\n")
                .append("\"device\":\"").append(Build.DEVICE).append("\",\n")
                .append("\"fingerprint\":\"").append(Build.FINGERPRINT).append("\",\n")
                .append("\"product\":\"").append(Build.PRODUCT).append("\",\n")
                .append("\"hardware\":\"").append(Build.HARDWARE).append("\",\n")
                .append("\"board\":\"").append(Build.BOARD).append("\",\n")
                .append("\"display\":\"").append(Build.DISPLAY).append("\",\n")

                .append("\"odmSku\":\"").append(SocInfo.getOdmSku()).append("\",\n")
                .append("\"sku\":\"").append(SocInfo.getSku()).append("\",\n")
                .append("\"socManufacture\":\"").append(SocInfo.getSocManufacture()).append("\",\n")
                .append("\"socModel\":\"").append(SocInfo.getSocModel()).append("\",\n")

                .append("\"radioVersion\":\"").append(Build.getRadioVersion()).append("\",\n")

                .append("\"bootloader\":\"").append(Build.BOOTLOADER).append("\",\n")
                .append("\"user\":\"").append(Build.USER).append("\",\n")
                .append("\"supportedAbis\":\"").append(Arrays.asList(Build.SUPPORTED_ABIS)).append("\",\n")
                .append("\"supported32BitAbis\":\"").append(Arrays.asList(Build.SUPPORTED_32_BIT_ABIS)).append("\",\n")
                .append("\"supported64BitAbis\":\"").append(Arrays.asList(Build.SUPPORTED_64_BIT_ABIS)).append("\",\n")
                .append("\"versionBaseOs\":\"").append(Build.VERSION.BASE_OS).append("\",\n")
                .append("\"versionCodeName\":\"").append(Build.VERSION.CODENAME).append("\",\n")
                .append("\"host\":\"").append(Build.HOST).append("\",\n")
                .append("\"apiLevel\":\"").append(Build.VERSION.SDK_INT).append("\",\n")
                .append("\"locale\":\"").append(getLocale(context)).append("\",\n")

                .append("\"os\":\"").append(Build.VERSION.RELEASE).append("\",\n")
                .append("\"pc\":\"").append(Runtime.getRuntime().availableProcessors()).append("\",\n")
                .append("\"gy\":\"").append(hasGyroscope(context)).append("\",\n")
                .append("\"countryCode\":\"").append(getCountryCode(context)).append("\",\n")
                .append("\"networkRestricted\":\"").append(isNetworkRestricted(context)).append("\",\n")
                .append("\"tzOffset\":\"").append(Math.round(TimeZone.getDefault().getOffset((new Date()).getTime()) * 10.0 / (60.0 * 60.0 * 1000.0)) / 10.0).append("\",\n")
                .append("\"timeZone\":\"").append(TimeZone.getDefault().getID()).append("\",\n") 
                .append("\"timeZoneID\":\"").append(TimeZone.getDefault().getID()).append("\",\n") 

                .append("\"mcc\":\"").append(getMcc(context)).append("\",\n")
                .append("\"mnc\":\"").append(getMnc(context)).append("\",\n")
                .append("\"carrier\":\"").append(getCarrier(context)).append("\",\n")

                .append("\"isMusicActive\":\"").append(isMusicActive(context)).append("\",\n")
                .append("\"isSpeakerphoneOn\":\"").append(isSpeakerphoneOn(context)).append("\",\n")
                .append("\"screenBrightness\":\"").append(getScreenBrightness(context)).append("\",\n")
                .append("\"networkInterfaces\":\"").append(hasTunnelInterface()).append("\",\n")
                .append("\"soundOutputs\":\"").append(getSoundOutputs(context)).append("\",\n")
                .append("\"telephony\":\"").append(getTelephonyRegion(context)).append("\",\n")
                .append("\"font\":\"").append(getFontScale(context)).append("\",\n")
                .append("\"orientation\":\"").append(getOrientation(context)).append("\",\n")
                .append("\"streamVolume\":\"").append(getStreamVolume(context)).append("\",\n")
                .append("\"streamVolumeMax\":\"").append(getStreamMaxVolume(context)).append("\",\n");

        // The battery field is "isStayOn status level " with a trailing space inside the quotes.
        BatteryInfo batteryInfo = getBatteryInfo(context);
        sb.append("\"battery\":\"").append(batteryInfo.isStayOn + " " + batteryInfo.status + " " + batteryInfo.level + " \",\n");
        // The sua and rat fields are simply left out when they throw, so consumers cannot count on
        // them.
        try {
            sb.append("\"sua\":\"" + System.getProperty("http.agent") + "\",\n");
        } catch (Exception e) {
        }
        try {
            sb.append("\"rat\":\"" + getRadioTechnology(context) + "\",\n");
        } catch (Exception e) {
        }
        // Written through Point.toString, not as separate numbers.
        sb.append("\"realSize\":\"").append(getRealScreenSize(context)).append("\",\n");

        if (dm != null) {
            sb.append("\"widthPixels\":\"").append(dm.widthPixels).append("\",\n");
            sb.append("\"heightPixels\":\"").append(dm.heightPixels).append("\",\n");
            sb.append("\"scaledDensity\":\"").append(dm.scaledDensity).append("\",\n");
            sb.append("\"density\":\"").append(dm.density).append("\",\n");
            sb.append("\"densityDpi\":\"").append(dm.densityDpi).append("\",\n");
            sb.append("\"xdpi\":\"").append(dm.xdpi).append("\",\n");
            sb.append("\"ydpi\":\"").append(dm.ydpi).append("\",\n");
        }

        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = context.getApplicationInfo();
        PackageInfo pi = null;
        String installer = null;
        // A failed getPackageInfo leaves pi null, which gives an empty appVersion and an
        // appVersionCode of -1. A failed installer lookup is written as an empty string.
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            try {
                installer = pm.getInstallerPackageName(appInfo.packageName);
            } catch (Throwable ignored) {}
        } catch (Throwable t) {
        }

        sb.append("\"appName\":\"").append(pm.getApplicationLabel(appInfo)).append("\",\n")
                .append("\"appVersion\":\"").append(pi != null ? pi.versionName : "").append("\",\n")
                .append("\"appVersionCode\":\"").append(pi != null ? pi.versionCode : -1).append("\",\n")
                .append("\"packageName\":\"").append(appInfo.packageName).append("\",\n")
                .append("\"installerName\":\"").append(installer == null ? "" : installer).append("\",\n");

        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        if (actManager != null) {
            try {
                actManager.getMemoryInfo(memInfo);
                sb.append("\"fm\":\"").append(memInfo.availMem).append("\",\n");
                sb.append("\"tm\":\"").append(memInfo.totalMem).append("\",\n");
                sb.append("\"lmt\":\"").append(memInfo.threshold).append("\",\n");
                // The last field has no trailing comma so the closing brace ends the object. The
                // fallback in the catch drops "lm" and ends on "lmt" for the same reason.
                sb.append("\"lm\":\"").append(memInfo.lowMemory).append("\"\n");
            } catch (Throwable t) {
                sb.append("\"fm\":\"").append(-1L).append("\",\n")
                        .append("\"tm\":\"").append(-1L).append("\",\n")
                        .append("\"lmt\":\"").append(-1L).append("\"\n");
            }
        }

        sb.append("}");

        return sb.toString();
    }

    /**
     * Falls back to the Play ad id when the Google id is null or empty. A null that remains, or a
     * null appsflyerId, is written as the text null by string concatenation.
     */
    public static String buildAdIdsJson(Context context, String appsflyerId) {
        String id = AdvertisingIds.getGoogleId(context);

        if (id == null || id.isEmpty()) {
            id = AdvertisingIds.getPlayAdId(context);
        }

        return "{\"advertisingId\":\"" + id + "\",\"appsflyerId\":\"" + appsflyerId + "\"}";
    }

    private static long getApkLastModified(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // File.lastModified gives 0 for a missing file, the same value as the exception path.
            return new File(applicationInfo.sourceDir).lastModified();
        } catch (Exception e) {
            return 0L;
        }
    }

    private static long getInstallTimeOrZero(Context context) {
        try {
            return PackageTimes.getInstallTime(context, context.getPackageName());
        } catch (Exception e) {
            return 0L;
        }
    }

    private static long getUpdateTimeOrZero(Context context) {
        try {
            return PackageTimes.getUpdateTime(context, context.getPackageName());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Errors come back as "err:" plus the message, so the field is never empty on failure.
     */
    private static String getGLesVersion(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            return configurationInfo.getGlEsVersion();
        } catch (Exception e) {
            return "err:" + e.getLocalizedMessage();
        }
    }

    /**
     * Never returns null: a missing manager, missing info or null address all give "".
     */
    @SuppressLint("HardwareIds")
    private static String getWifiMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String result = wifiInfo.getMacAddress();

            if (result == null) {
                return "";
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    private static String getLocale(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // Null or empty locale lists give null, which the JSON shows as the text null.
        if (locales == null || locales.isEmpty()) {
            return null;
        }

        return String.valueOf(locales.get(0));
    }

    private static Integer getNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 30 (R) the data network type is read; before that the older getNetworkType.
            // Any failure, such as a null manager or a missing permission, gives -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return telephonyManager.getDataNetworkType();
            } else {
                return telephonyManager.getNetworkType();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    // reports the transport of the active network, -1 if none is known
    private static int getConnectivityType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return -1;
            }

            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return -1;
            }

            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities == null) {
                return -1;
            }

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkCapabilities.TRANSPORT_WIFI;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkCapabilities.TRANSPORT_CELLULAR;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NetworkCapabilities.TRANSPORT_ETHERNET;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return NetworkCapabilities.TRANSPORT_VPN;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                return NetworkCapabilities.TRANSPORT_BLUETOOTH;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                return NetworkCapabilities.TRANSPORT_WIFI_AWARE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                return NetworkCapabilities.TRANSPORT_LOWPAN;
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads the attribution id only when the named package is installed with exactly one signature
     * that equals knownSig. No package, several signatures, a mismatch, no provider or an empty
     * cursor all give null.
     */
    private static String getFbAttributionId(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_SIGNATURES);
            final String knownSig = "30820268308201d102044a9c4610300d06092a864886f70d0101040500307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e3020170d3039303833313231353231365a180f32303530303932353231353231365a307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e30819f300d06092a864886f70d010101050003818d0030818902818100c207d51df8eb8c97d93ba0c8c1002c928fab00dc1b42fca5e66e99cc3023ed2d214d822bc59e8e35ddcf5f44c7ae8ade50d7e0c434f500e6c131f4a2834f987fc46406115de2018ebbb0d5a3c261bd97581ccfef76afc7135a6d59e8855ecd7eacc8f8737e794c60a761c536b72b11fac8e603f5da1a2d54aa103b8a13c0dbc10203010001300d06092a864886f70d0101040500038181005ee9be8bcbb250648d3b741290a82a1c9dc2e76a0af2f2228f1d9f9c4007529c446a70175c5a900d5141812866db46be6559e2141616483998211f4a673149fb2232a10d247663b26a9031e15f84bc1c74d141ff98a02d76f85b2c8ab2571b6469b232d8e768a7f7ca04f7abe4a775615916c07940656b58717457b42bd928a2";
            String signatures;
            if (packageInfo.signatures != null && packageInfo.signatures.length == 1) {
                signatures = packageInfo.signatures[0].toCharsString();
            } else {
                return null;
            }
            if (knownSig.equals(signatures)) {
                Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), new String[]{"aid"}, null, null, null);
                if (cursor == null) return null;
                // The cursor is closed on both the empty path and the read path.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return null;
                }
                String attributionId = cursor.getString(cursor.getColumnIndex("aid"));
                cursor.close();
                return attributionId;
            }
        } catch (Exception ignored) {
        }

        return null;
    }


    /**
     * Returns the inverse of isLimitAdTrackingEnabled, so true means tracking is allowed. A
     * missing provider or any reflection failure gives null rather than false.
     */
    private static Boolean getTrackingEnabled(Context context) {
        try {
            Object provider = AdvertisingIds.getPlayAdIdProvider(context);
            Method infoMethod = provider.getClass().getMethod("isLimitAdTrackingEnabled");
            Boolean trackingEnabled = null;
            if (infoMethod != null) {
                Object result = infoMethod.invoke(provider);
                if (result != null) {
                    trackingEnabled = (Boolean) result;
                }
            }
            if (trackingEnabled == null) {
                return null;
            }
            return !trackingEnabled;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Tries wlan0, then eth0, then WifiInfo. getWifiMac never returns null, so the upper-casing
     * below always has a string.
     */
    private static String getMac(Context context) {
        String mac = "";

        try {
            mac = NetworkAddressReader.getMacAddress("wlan0");
            if (mac == null)
                mac = NetworkAddressReader.getMacAddress("eth0");
            if (mac == null)
                mac = getWifiMac(context);

            // Locale.US keeps the result independent of the device locale when the case changes.
            mac = mac.toUpperCase(Locale.US);

            mac = mac.replaceAll("\\s", "");

            // An empty result becomes null, while an exception gives "", so callers see two
            // different "no MAC" values.
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            } else {
                return null;
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isNetworkRestricted(Context context) {
        boolean isNetworkRestricting = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                // Only the ENABLED status counts; WHITELISTED and DISABLED both give false.
                if (connectivityManager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                    isNetworkRestricting = true;
                }
            }
        } catch (Throwable ignored) {
        }

        return isNetworkRestricting;
    }

    private static String getCountryCode(Context context) {
        String countryCode = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The SIM country is upper-cased, for example "us" becomes "US". It is empty when no
            // manager is available.
            countryCode = telephonyManager.getSimCountryIso().toUpperCase(Locale.ENGLISH);
        }
        return countryCode;
    }

    private static String getMcc(Context context) {
        String networkOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager != null ? telephonyManager.getNetworkOperator() : "";

            // The network operator is MCC followed by MNC: "310260" gives MCC "310" here and MNC
            // "260" below. A string shorter than 3 characters is kept whole here, so the MNC is
            // then "".
            networkOperator = networkOperator.substring(0, Math.min(3, networkOperator.length()));
        } catch (Throwable ignored) {
            networkOperator = "";
        }
        return networkOperator;
    }

    private static String getMnc(Context context) {
        String networkOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager != null ? telephonyManager.getNetworkOperator() : "";

            networkOperator = networkOperator.substring(Math.min(3, networkOperator.length()));
        } catch (Throwable ignored) {
            networkOperator = "";
        }
        return networkOperator;
    }

    private static String getCarrier(Context context) {
        String networkOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
        } catch (Throwable ignored) {
        }
        return networkOperator;
    }

    private static boolean hasGyroscope(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    private static Boolean isMusicActive(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Null means no AudioManager, which the JSON shows as the text null rather than false.
        return audioManager == null ? null : Boolean.valueOf(audioManager.isMusicActive());
    }

    private static Boolean isSpeakerphoneOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? null : Boolean.valueOf(audioManager.isSpeakerphoneOn());
    }

    /**
     * STREAM_MUSIC only; 0 means either silent or no AudioManager.
     */
    public static Integer getStreamVolume(Context context) {
        try {
            return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    public static Integer getStreamMaxVolume(Context context) {
        try {
            return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * registerReceiver with a null receiver only returns the last sticky battery broadcast and
     * registers nothing.
     */
    public static BatteryInfo getBatteryInfo(Context context) {
        BatteryInfo batteryInfo = new BatteryInfo();
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        float level = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 1f;
        float scale = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : 1f;
        // level 57 of scale 100 gives 57. A zero in either gives -1.
        if (level != 0 && scale != 0) {
            batteryInfo.level = (int) ((level / scale) * 100f);
        } else {
            batteryInfo.level = -1;
        }

        batteryInfo.status = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;

        // Any stay-on mode above 0 counts as on; a missing setting reads as -1 and gives false.
        batteryInfo.isStayOn = Settings.Global.getInt(context.getContentResolver(), Settings.Global.STAY_ON_WHILE_PLUGGED_IN, -1) > 0;

        return batteryInfo;
    }

    /**
     * Matches by substring on the display name, so "tun0", "ppp0" and "ipsec0" all count; the
     * first match returns. Enumeration errors give false.
     */
    private static boolean hasTunnelInterface() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                String name = intf.getDisplayName();
                if (name.contains("tun") || name.contains("ppp") || name.contains("ipsec")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Throws when the manager is null or the permission is missing; the caller drops the field in
     * that case.
     */
    private static int getRadioTechnology(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDataNetworkType();
    }

    /**
     * Comma-joined AudioDeviceInfo type numbers, for example "2,7". With no outputs or no manager
     * the result is "".
     */
    private static String getSoundOutputs(Context context) {
        String outputs = "";
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            StringBuilder soundOutputs = new StringBuilder();
            for (final AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                soundOutputs.append(device.getType()).append(",");
            }
            // The trailing comma from the loop is trimmed.
            if (soundOutputs.length() > 0 && soundOutputs.charAt(soundOutputs.length() - 1) == ',') {
                soundOutputs.deleteCharAt(soundOutputs.length() - 1);
            }
            outputs = soundOutputs.toString();
        }
        return outputs;
    }

    /**
     * A missing brightness setting reads as 0, the same as the lowest brightness.
     */
    private static Integer getScreenBrightness(Context context) {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException ignored) {
        }
        return brightness;
    }

    private static String getTelephonyRegion(Context context) {
        String telephonyRegion = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyRegion = telephonyManager.getSimCountryIso().toUpperCase(Locale.ENGLISH);
        }
        return telephonyRegion;
    }

    /**
     * -1 marks a missing font-scale setting, since a real scale is always positive.
     */
    private static float getFontScale(Context context) {
        float fontScale = -1;
        try {
            fontScale = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE);
        } catch (Settings.SettingNotFoundException ignored) {
        }
        return fontScale;
    }

    private static int getOrientation(Context context) {
        int orientation = 0;
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                orientation = configuration.orientation;
            }
        }
        return orientation;
    }

    /**
     * Failures come back as "err:" plus the message instead of a thrown exception.
     */
    private static String getDefaultUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return "err:" + e.getLocalizedMessage();
        }
    }

}
