/*
 * Tracks connectivity in two ways. Platform NetworkCallback events are turned into a boolean
 * connection-lost flag for an optional listener. The query methods rebuild the Wi-Fi and Ethernet
 * flags from the current list of networks on every call. The two flag fields are scratch state
 * that each query overwrites before reading.
 */
package ru.rt.itv.stb.framework.net.scanner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.util.Log;

/**
 * Reports connectivity changes through a callback registered at construction and unregistered by
 * unregisterNetworkCallback. Wi-Fi and Ethernet queries poll ConnectivityManager afresh on each call.
 */
public class ConnectionDetector {

    private static final String TAG = "ConnectionDetector";
    private static final boolean DEBUG = false;
    private final ConnectivityManager mConnectivityManager;
    private boolean mWiFiConnection;
    private boolean mEthConnection;
    /**
     * Stays null when the one-argument constructor is used; events are then ignored.
     */
    private ConnectionStateChangedListener mListener;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    public interface ConnectionStateChangedListener {
        void onConnectionStateChanged(boolean connectionLost);
    }

    public ConnectionDetector(Context context) {

        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        registerNetworkCallback();

    }

    /**
     * The callback is registered inside this(context) before mListener is set. An event delivered
     * in that window finds a null listener and is not reported.
     */
    public ConnectionDetector(Context context, ConnectionStateChangedListener listener) {
        this(context);
        mListener = listener;
    }

    private void registerNetworkCallback() {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // onAvailable passes false (connection not lost) and onLost passes true. The
                // listener gets only this flag, not which network changed.
                notifyListener(false);
            }

            @Override
            public void onLost(Network network) {
                notifyListener(true);
            }
        };
        mConnectivityManager.registerNetworkCallback(builder.build(), mNetworkCallback);
    }

    /**
     * Stops the change reports; call it before the detector is discarded.
     */
    public void unregisterNetworkCallback() {
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
    }

    private void notifyListener(boolean isConnectionLost) {
        ConnectionStateChangedListener listener = mListener;
        if (listener != null) {
            listener.onConnectionStateChanged(isConnectionLost);
        }
    }

    private void updateConnectionsState() {

        // Both flags are reset first, so a type with no network reports false.
        mWiFiConnection = false;
        mEthConnection = false;

        Network[] networks = mConnectivityManager.getAllNetworks();

        // When several networks share a type, the last one listed decides. For example, a
        // connected Wi-Fi followed by a disconnected Wi-Fi gives false.
        for (Network network : networks) {
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                    // A network that is still connecting already counts as connected.
                    mWiFiConnection = networkInfo.isConnectedOrConnecting();

                } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    mEthConnection = networkInfo.isConnectedOrConnecting();
                }
            }
        }

    }

    public boolean isNetworkAvailable() {
        updateConnectionsState();

        LOG("Ethernet connection enabled: " + mEthConnection);
        LOG("Wi-Fi connection enabled: " + mWiFiConnection);

        return mWiFiConnection || mEthConnection;
    }

    public boolean isWifiConnected() {
        updateConnectionsState();
        return mWiFiConnection;
    }

    public boolean isEthernetConnected() {
        updateConnectionsState();
        return mEthConnection;
    }

    public void LOG(String string) {
        // DEBUG is a compile-time false, so these messages are never logged as the code stands.
        if (DEBUG) Log.i(TAG, string);
    }
}
