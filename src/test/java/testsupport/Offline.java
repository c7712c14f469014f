package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * A device without network: every network reports disconnected, and HTTPS requests (the JVM's
 * HttpURLConnection and OkHttp alike) go to a proxy that is not there, so they fail. end() undoes
 * the proxy (Robolectric resets the networks between tests) and may be called more than once.
 */
public final class Offline {
    private Offline() {
    }

    public static void begin() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    public static void end() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }
}
