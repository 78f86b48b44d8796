/*
 * Watches the system default network and tells native code, without arguments, each time a new
 * default becomes available; losing it is only logged.
 */
package ru.rt.itv.stb.wink;

import android.net.ConnectivityManager;
import android.net.Network;

public class DefaultNetworkStateTracer
    extends ConnectivityManager.NetworkCallback
{
    final String TAG = "DefaultNetworkStateTracer";
    @Override
    public void onAvailable( Network network )
    {
        Log.d(TAG, "The default network is now: " + network );
        networkEventDefaultChanged();
    }

    @Override
    public void onLost( Network network )
    {
        // No native call here, so native code learns of a change only when the next default
        // appears.
        Log.d(TAG, "The app no longer has a default network. "
        + "The last default network was " + network );
    }

    static private native void networkEventDefaultChanged();
}
