/*
 * Runs each public call of the library once against Robolectric's application and prints the
 * result. It asserts nothing, so it fails only if a call throws. It first writes a device name
 * that holds quotes, so the printed JSON shows how that name is escaped.
 */
package device.info;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example: prints what each public call of DeviceInfo gives under Robolectric.
 * Run it with the README's example command; -Dafid=... sets the AppsFlyer id.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExample {

    @Test
    public void printReports() {
        // Settings and system services here are simulated, so the printed values are Robolectric's
        // defaults and not those of a real device.
        Context context = RuntimeEnvironment.getApplication();
        // the host's part: a device's settings provider fills the device name at first boot
        Settings.Global.putString(context.getContentResolver(), "device_name", "Example \"Phone\"");

        System.out.println("buildDeviceJson(context, true):\n" + DeviceInfo.buildDeviceJson(context, true));
        System.out.println("buildDeviceJson(context, false):\n" + DeviceInfo.buildDeviceJson(context, false));
        // Without -Dafid the fixed example-afid text goes into the report.
        System.out.println("buildAdIdsJson: " + DeviceInfo.buildAdIdsJson(context, System.getProperty("afid", "example-afid")));
        System.out.println("getRealScreenSize: " + DeviceInfo.getRealScreenSize(context));
        System.out.println("getStreamVolume: " + DeviceInfo.getStreamVolume(context)
                + " of getStreamMaxVolume: " + DeviceInfo.getStreamMaxVolume(context));
        // getBatteryInfo returns an object, so its three fields are printed one by one.
        BatteryInfo battery = DeviceInfo.getBatteryInfo(context);
        System.out.println("getBatteryInfo: isStayOn=" + battery.isStayOn + " status=" + battery.status + " level=" + battery.level);
    }
}
