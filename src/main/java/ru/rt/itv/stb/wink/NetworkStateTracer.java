/*
 * Reports availability and loss of networks of one transport to native code, labelled Ethernet or
 * WiFi by the transport chosen at construction. NetworkInterfacesInfo registers it with a request
 * for that same transport.
 */
package ru.rt.itv.stb.wink;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkStateTracer
        extends ConnectivityManager.NetworkCallback
{
    public static String ETHERNET_TYPE = "Ethernet";
    public static String WIFI_TYPE = "WiFi";
    final String TAG = "NetworkStateTracer";
    /**
     * Stays null for the no-argument constructor or for any transport other than Ethernet and
     * Wi-Fi; native code then receives null and the log shows null.
     */
    private String m_networkType;

    public NetworkStateTracer()
    {

    }

    public NetworkStateTracer(int transportType)
    {
        switch(transportType)
        {
            case (NetworkCapabilities.TRANSPORT_ETHERNET):
                m_networkType = ETHERNET_TYPE;
                break;
            case (NetworkCapabilities.TRANSPORT_WIFI):
                m_networkType = WIFI_TYPE;
                break;
            default:
        }
    }

    @Override
    public void onAvailable( Network network )
    {
        Log.d(TAG,
        String.format( "The %s network (%s) is available", m_networkType, network ) );
        networkEventAvailable( m_networkType );
    }

    @Override
    public void onLost( Network network )
    {
        Log.d(TAG,
        String.format( "The %s network (%s) is lost",
        m_networkType, network ) );
        // Sent for each lost network of the transport, with the same label as the matching
        // availability event.
        networkEventLost( m_networkType );
    }

    static private native void networkEventAvailable( String type );
    static private native void networkEventLost( String type );
}
