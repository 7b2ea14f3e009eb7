/*
 * Reads two advertising ids and gives null for either one instead of throwing. The first comes
 * from Android's own ad services through a callback that the calling thread waits for. The second
 * comes from the Google Play services client, which is found by reflection so that this code
 * compiles and loads without it.
 */
package device.info;

import android.adservices.adid.AdId;
import android.adservices.adid.AdIdManager;
import android.content.Context;
import android.os.Build;
import android.os.OutcomeReceiver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class AdvertisingIds {

    /**
     * The ad id of Android's own ad services (API 33 and up), waited for up to a second; null
     * when it cannot be had.
     */
    public static String getGoogleId(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return null;
        }
        try {
            // A one-slot array lets the anonymous receiver hand the id back; it stays null when
            // onError runs or no answer comes.
            final String[] id = new String[1];
            final CountDownLatch answered = new CountDownLatch(1);
            // Runnable::run as the executor runs the callback on whatever thread delivers it, so
            // no extra thread or looper is needed.
            AdIdManager.get(context).getAdId(Runnable::run, new OutcomeReceiver<AdId, Exception>() {
                @Override
                public void onResult(AdId adId) {
                    id[0] = adId.getAdId();
                    answered.countDown();
                }

                @Override
                public void onError(Exception error) {
                    answered.countDown();
                }
            });
            // The wait's boolean result is ignored, because a timeout already leaves id[0] null
            // and null is returned.
            answered.await(1, TimeUnit.SECONDS);
            return id[0];
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * The advertising-id info of Google Play services, reached by reflection: the app that uses
     * this library brings the client. Throws when it is not there.
     */
    public static Object getPlayAdIdProvider(Context context) throws Exception {
        return Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
    }

    public static String getPlayAdId(Context context) {
        try {
            Object provider = getPlayAdIdProvider(context);
            // getId is also called by reflection on the returned object's class, so no Play
            // services type appears here.
            return (String) provider.getClass().getMethod("getId").invoke(provider);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
