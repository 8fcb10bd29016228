/*
 * One shared instance. Each call looks up the system ConnectivityManager through
 * FlipboardManager's appContext, so that context must be set before the first call.
 */
package flipboard.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import flipboard.service.FlipboardManager;

/**
 * The device's connectivity.
 */
public class NetworkManager {

    public static final NetworkManager instance = new NetworkManager();

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) FlipboardManager.instance.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public boolean isMetered() {
        return connectivity().isActiveNetworkMetered();
    }
}
