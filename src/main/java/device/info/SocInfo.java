/*
 * Each getter checks the SDK level before it touches a Build field, because reading a field added
 * in API 31 on an older device would fail at run time.
 */
package device.info;

import android.os.Build;

/**
 * The SKU and system-on-chip fields of Build, which exist from API 31; before that Build.UNKNOWN.
 */
public abstract class SocInfo {

    public static String getOdmSku() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.ODM_SKU : Build.UNKNOWN;
    }

    public static String getSku() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SKU : Build.UNKNOWN;
    }

    public static String getSocManufacture() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SOC_MANUFACTURER : Build.UNKNOWN;
    }

    public static String getSocModel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SOC_MODEL : Build.UNKNOWN;
    }
}
