package network;

import app.compat2.ConnectivityCompat;

/**
 * The download engine's view of the network, as one number: 0 for no network, 1 for a mobile
 * (metered) network and 2 for Wi-Fi (unmetered); the same numbers as ConnectivityChangedReceiver's
 * connect types.
 */
public final class NetworkMonitor {

    private NetworkMonitor() {
    }

    public static int getNetworkType() {
        return ConnectivityCompat.getNetworkClass();
    }

    public static String getNetworkTypeName() {
        return getStateName(getNetworkType());
    }

    public static String getStateName(int state) {
        switch (state) {
            case 0:
                return "NONE";
            case 1:
                return "MOBILE";
            case 2:
                return "WIFI";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
