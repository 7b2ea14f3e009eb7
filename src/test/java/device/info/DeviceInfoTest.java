/*
 * Tests the public calls of DeviceInfo under Robolectric. Each test first writes the inputs the
 * calls read: preferences, Build fields, settings, package info, telephony, audio, sticky battery
 * broadcasts and the Play advertising client. It then reads the result back, mostly by parsing
 * buildDeviceJson's output into a JSONObject and reading it with getString, so booleans and
 * numbers are compared as text. setUp gives every test its application, but the Play client stub
 * keeps static state, so the one test that changes it also restores it.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * isHuman true asks for readable values and false for raw ones, as the installTime checks
     * show.
     */
    private JSONObject deviceReport(boolean isHuman) throws Exception {
        return new JSONObject(DeviceInfo.buildDeviceJson(context, isHuman));
    }

    @Test
    public void deviceReportIsOneObjectFedByItsParts() throws Exception {
        // Marks the properties as fetched in the gg_properties_1.28 file, which is why
        // isFirstStart below reads false.
        context.getSharedPreferences("gg_properties_1.28", Context.MODE_PRIVATE).edit().putBoolean("is_fetched", true).commit();
        context.getSharedPreferences("gg_referrer", Context.MODE_PRIVATE).edit()
                .putString("preinstall_system_installer_referrer", "utm_source=oem")
                .putString("payload_status", "ok").putBoolean("install_tracked", true).commit();
        ReflectionHelpers.setStaticField(Build.class, "SOC_MODEL", "SM8650");
        Settings.Global.putString(context.getContentResolver(), "device_name", "Pixel");
        long installed = 1_700_000_000_000L;
        // The shadow's package info is changed in place, so getPackageInfo returns this install
        // time.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime = installed;

        JSONObject raw = deviceReport(false);
        assertEquals("false", raw.getString("isFirstStart"));
        assertEquals("utm_source=oem", raw.getString("preinstallReferrer"));
        assertEquals("ok", raw.getString("payloadStatus"));
        // deep_link_url was never stored, so the report's value reads back as the text null.
        assertEquals("null", raw.getString("deepLinkUrl"));
        assertEquals("true", raw.getString("installTracked"));
        assertEquals("SM8650", raw.getString("socModel"));
        assertEquals("Pixel", raw.getString("deviceName"));
        assertEquals(String.valueOf(installed), raw.getString("installTime"));
        // %tF %<tT is yyyy-MM-dd HH:mm:ss in the default zone, the same as
        // PackageTimes.dateFormat, so human mode writes this text where raw mode writes
        // milliseconds.
        assertEquals(String.format("%tF %<tT", installed), deviceReport(true).getString("installTime"));
    }

    @Test
    public void adIdsReportFallsBackToThePlayId() throws Exception {
        JSONObject adIds = new JSONObject(DeviceInfo.buildAdIdsJson(context, "af-1"));
        // The expected id is whatever the Play client gives, which the report must use when ad
        // services give none.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(context).getId(), adIds.getString("advertisingId"));
        assertEquals("af-1", adIds.getString("appsflyerId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void realScreenSizeIsTheWholeDisplay() {
        // xhdpi scales by 2, so a 360x640 dp screen is 720x1280 pixels.
        assertEquals(new Point(720, 1280), DeviceInfo.getRealScreenSize(context));
    }

    @Test
    public void musicVolumeAndItsMaximum() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audioManager).setStreamMaxVolume(20);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Ring is set to 3 so that a wrong stream would show; the expected values are Integers,
        // hence Integer.valueOf.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        assertEquals(Integer.valueOf(7), DeviceInfo.getStreamVolume(context));
        assertEquals(Integer.valueOf(20), DeviceInfo.getStreamMaxVolume(context));
    }

    @Test
    public void batteryLevelIsAPercentAndAZeroGivesMinusOne() {
        // 2 is the USB bit of STAY_ON_WHILE_PLUGGED_IN, which must read as isStayOn true.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 2);
        // Level 57 on scale 100 is expected to give 57 percent.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        BatteryInfo battery = DeviceInfo.getBatteryInfo(context);
        assertEquals(57, battery.level);
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, battery.status);
        assertEquals(true, battery.isStayOn);

        // A second sticky broadcast replaces the first; level 0 must come back as -1, not 0.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 0).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(-1, DeviceInfo.getBatteryInfo(context).level);
    }

    @Test
    public void deviceNameIsEscapedAndEmptyWhenUnset() throws Exception {
        // With no device_name set, the report holds an empty string rather than a null.
        assertEquals("", deviceReport(false).getString("deviceName"));
        // An apostrophe, quotes, a backslash, a slash, a newline and a tab must all come through
        // buildDeviceJson and JSON parsing unchanged, so the report has to escape them.
        String name = "Tom's \"Tab\" \\ A/B\n\t";
        Settings.Global.putString(context.getContentResolver(), "device_name", name);
        assertEquals(name, deviceReport(false).getString("deviceName"));
    }

    @Test
    public void networkOperatorSplitsIntoMccAndMnc() throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 310260 splits after three digits, giving mcc 310 and mnc 260.
        shadowOf(telephonyManager).setNetworkOperator("310260");
        JSONObject report = deviceReport(false);
        assertEquals("310", report.getString("mcc"));
        assertEquals("260", report.getString("mnc"));

        // A two-character operator must not throw: all of it becomes mcc and mnc is empty.
        shadowOf(telephonyManager).setNetworkOperator("31");
        report = deviceReport(false);
        assertEquals("31", report.getString("mcc"));
        assertEquals("", report.getString("mnc"));
    }

    @Test
    public void trackingEnabledIsTheInverseOfLimitAdTracking() throws Exception {
        assertEquals("true", deviceReport(false).getString("trackingEnabled"));
        // This writes static state in the stub, so the finally block turns it back off for later
        // tests.
        AdvertisingIdClient.setLimitAdTrackingEnabled(true);
        try {
            assertEquals("false", deviceReport(false).getString("trackingEnabled"));
        } finally {
            AdvertisingIdClient.setLimitAdTrackingEnabled(false);
        }
    }
}
