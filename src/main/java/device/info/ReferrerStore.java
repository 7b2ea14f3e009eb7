/*
 * Every getter reads the one private preferences file opened in the constructor, so the file name
 * is fixed in a single place; this class only reads and never writes.
 */
package device.info;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the install-referrer values kept in the gg_referrer preferences; nothing stored gives
 * null, or false.
 */
public class ReferrerStore {

    private final SharedPreferences preferences;

    public ReferrerStore(Context context) {
        preferences = context.getSharedPreferences("gg_referrer", Context.MODE_PRIVATE);
    }

    /**
     * This is public so that other keys can be read, such as the test's
     * preinstall_system_installer_referrer; a non-string value under the key makes getString throw
     * ClassCastException.
     */
    public String get(String key) {
        return preferences.getString(key, null);
    }

    public String getPayloadStatus() {
        return get("payload_status");
    }

    public String getDeepLinkUrl() {
        return get("deep_link_url");
    }

    public String getRawReferrer() {
        return get("raw_referrer");
    }

    public boolean isInstallTracked() {
        return preferences.getBoolean("install_tracked", false);
    }
}
