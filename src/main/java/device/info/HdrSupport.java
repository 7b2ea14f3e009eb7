/*
 * Asks the context's Configuration whether the screen is HDR, a call that exists from API 26.
 */
package device.info;

import android.content.Context;

public abstract class HdrSupport {

    public static boolean isScreenHdr(Context context) {
        return context.getResources().getConfiguration().isScreenHdr();
    }
}
