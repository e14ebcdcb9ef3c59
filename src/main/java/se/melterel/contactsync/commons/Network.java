/*
 * Answers questions about connectivity and resolves host names, using the platform connectivity
 * and Wi-Fi services. Each service is looked up from the context on first use and cached in a
 * field. The static helpers work without an instance, and the dialog helper builds a prompt that
 * ends the calling activity.
 */
package se.melterel.contactsync.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import se.melterel.contactsynclibrary.R;

public class Network {

    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    private final Context mContext;

    public Network(Context context) {
        mContext = context;
    }

    public boolean isAvailable() {
        NetworkInfo networkInfo = getNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable());
    }

    public boolean isRoaming() {
        NetworkInfo networkInfo = getNetworkInfo();
        return (networkInfo != null && networkInfo.isRoaming());
    }

    private NetworkInfo getNetworkInfo() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return mConnectivityManager != null ? mConnectivityManager.getActiveNetworkInfo() : null;
    }

    /**
     * True only when the active network is available, connected and of a mobile type.
     */
    public boolean isApnEnabled() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            return (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_HIPRI);
        } else {
            return false;
        }
    }

    /**
     * The Wi-Fi radio must be on, and it also counts while still scanning, connecting,
     * authenticating or obtaining an address, not only when connected.
     */
    public boolean isWifiEnabled() {
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        }
        if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                switch (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState())) {
                    case SCANNING:
                    case CONNECTING:
                    case AUTHENTICATING:
                    case OBTAINING_IPADDR:
                    case CONNECTED: {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    public static int resolve(String host) throws UnknownHostException {
        host.getClass();
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException();
        }
        byte[] ipaddress = InetAddress.getByName(host).getAddress();
        // Packs the address bytes little-endian: first octet in the lowest byte
        return ipaddress[0] & 0xFF |
                (ipaddress[1] & 0xFF) << 8 |
                (ipaddress[2] & 0xFF) << 16 |
                (ipaddress[3] & 0xFF) << 24;
    }

    /**
     * Only creates the dialog; the caller must show it. It cannot be cancelled, so the button,
     * which finishes the activity, is the only way out.
     */
    public static AlertDialog showDialogAndFinishOnClick(final Activity context) {
        return new AlertDialog.Builder(context)
            .setMessage(context.getResources().getString(R.string.app_no_network))
            .setNeutralButton(R.string.app_no_network_button, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.finish();
                }
            })
        .setCancelable(false)
        .create();
    }
}
