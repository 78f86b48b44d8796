/*
 * Answers queries about the device's network setup: interface names, addresses, netmask, gateway,
 * DNS servers, MAC addresses and Wi-Fi details. Most answers come from the active network's
 * LinkProperties through ConnectivityManager or from java.net.NetworkInterface looked up by name,
 * and Wi-Fi data comes from WifiManager. Most failures are caught and reported as null, empty or
 * default values rather than thrown. It also registers DefaultNetworkStateTracer and
 * NetworkStateTracer callbacks, which report network changes to native code.
 */
package ru.rt.itv.stb.wink;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkRequest;
import android.net.RouteInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NetworkInterfacesInfo
{
    private WifiManager m_wifiManager;
    private ConnectivityManager   m_cm;
    private Activity  m_activity;

    static final String TAG = "NetworkInfo";
    public NetworkInterfacesInfo( Activity activity )
    {
        m_activity = activity;
        m_cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        m_wifiManager = (WifiManager) m_activity.getSystemService(Context.WIFI_SERVICE);
    }

    public void regDefaultNetworkCallbackTracer()
    {
        // Each call registers a further callback; no reference to it is kept in this class.
        m_cm.registerDefaultNetworkCallback(new DefaultNetworkStateTracer());
    }

    public void regNetworkCallbackBasedTracer(int transportType)
    {
        // The request matches networks with the given transport, such as
        // NetworkCapabilities.TRANSPORT_WIFI; the tracer gets the same value to label the events
        // it sends to native code.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(transportType);
        NetworkRequest networkRequest = builder.build();
        m_cm.registerNetworkCallback(networkRequest, new NetworkStateTracer(transportType));
    }

    public String getDeviceMac()
    {
        String mac = null;
        try
        {

            // Reads the MAC from a content provider rather than from an interface, taking the mac
            // column of the first row. Null is returned when the provider gives no cursor or no
            // rows, or when the query throws.
            Cursor cursor = m_activity.getContentResolver()
            .query( Uri.parse("content://rtservices/Device/Hardware/mac"),
                        null, null, null, null);

            if ( (cursor != null) && cursor.moveToFirst() ){
                mac = cursor.getString(cursor.getColumnIndex("mac"));

                Log.d(TAG, "Device MAC:" + mac );
            } else {
                Log.e(TAG, "Can not get device MAC");
            }

            if ( cursor != null ) {
                cursor.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return mac;
    }

    public String activeInterface()
    {
        // An empty string is returned when getLinkProperties yields null for the active network.
        LinkProperties linkProperties =
            m_cm.getLinkProperties( m_cm.getActiveNetwork() );
        if ( linkProperties != null )
        {
            return linkProperties.getInterfaceName();
        }
        else
        {
            return "";
        }
    }

    public String[] networkInterfaces(String deviceNameFilter)
    {
        String[] networkInterfaces = null;
        try
        {
            List<String> interfaces = new ArrayList<String>();

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface networkInterface = en.nextElement();
                String name = networkInterface.getName();
                // Only names starting with eth or wlan are kept, e.g. eth0 and wlan0 but not lo.
                // The array is empty when none match and null if the interfaces cannot be listed.
                if ( name.startsWith( "eth" ) || name.startsWith( "wlan" ))
                {
                    interfaces.add(name);
                }
            }
            networkInterfaces = new String[interfaces.size()];
            interfaces.toArray(networkInterfaces);
        }
        catch(SocketException e)
        {
            e.printStackTrace();
        }
        return networkInterfaces;
    }

    private boolean linkPropertiesHasDefaultRoute(LinkProperties linkProperties) {
        for (RouteInfo routeInfo : linkProperties.getRoutes()) {
            if (routeInfo.isDefaultRoute())
                return true;
        }
        return false;
    }

    public String[] getDnsServers()
    {

        try {
            ArrayList<String> defaultRouteDns = new ArrayList<>();
            ArrayList<String> otherDns = new ArrayList<>();

            LinkProperties linkProperties =
                m_cm.getLinkProperties( m_cm.getActiveNetwork() );
            if ( linkProperties == null)
            {
                return null;
            }

            List<InetAddress> dnsServers = linkProperties.getDnsServers();

            // Every DNS server of the active link goes into one of the two lists, chosen by
            // whether the link has a default route, and the second list is copied into the first
            // when the first is empty. Either way the result is the active link's servers in text
            // form.
            if ( linkPropertiesHasDefaultRoute(linkProperties) ) {
                for(InetAddress dns : dnsServers ) {
                    defaultRouteDns.add(dns.getHostAddress());
                }
            } else {
                for(InetAddress dns : dnsServers ) {
                    otherDns.add(dns.getHostAddress());
                }
            }

            if ( defaultRouteDns.isEmpty() ){
                defaultRouteDns.addAll(otherDns);
            }

            // With no active link, no servers, or any exception, null is returned rather than an
            // empty array.
            if ( !defaultRouteDns.isEmpty() ) {

                String[] dns = new String[defaultRouteDns.size()];
                defaultRouteDns.toArray(dns);
                return dns;
            }

        } catch (Exception e){
            Log.d(TAG, "Detecting of DNS servers is failed:" + e);
        }
        return null;
    }

    public boolean isConnected( String deviceName )
    {
        try
        {
            // An unknown name gives a null interface, and the exception that follows is caught
            // like any other, so it reports false, as does an interface that is down.
            NetworkInterface byName = NetworkInterface.getByName( deviceName );
            return byName.isUp();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return false;
    }

    public String ipv4Address( String deviceName )
    {
        try
        {
            NetworkInterface byName = NetworkInterface.getByName( deviceName );
            if ( byName == null ) return null;

            Enumeration<InetAddress> inetAddresses = byName.getInetAddresses();
            while ( inetAddresses.hasMoreElements() )
            {
                InetAddress inetAddress = inetAddresses.nextElement();
                // The first IPv4 address in enumeration order wins; IPv6 addresses are skipped,
                // and null is returned if there are none.
                if ( inetAddress instanceof Inet4Address )
                {
                    return inetAddress.getHostAddress();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }

    public String ipv4Netmask( String deviceName )
    {
        try
        {
            // /24 is used when the interface is unknown or has no IPv4 address. The prefix of the
            // first IPv4 address is read.
            short prefixLength = 24;
            NetworkInterface byName = NetworkInterface.getByName( deviceName );
            if ( byName != null )
            {
                List<InterfaceAddress> interfaceAddresses =
                    byName.getInterfaceAddresses();
                for ( InterfaceAddress interfaceAddress : interfaceAddresses )
                {
                    if ( interfaceAddress.getAddress() instanceof Inet4Address )
                    {
                        prefixLength = interfaceAddress.getNetworkPrefixLength();
                        break;
                    }
                }
            }

            String netmask;
            // Only /8, /16 and /24 are converted; any other prefix, e.g. /20 or /30, also gives
            // 255.255.255.0.
            switch (prefixLength)
            {
                case 8:
                    netmask = "255.0.0.0";
                    break;
                case 16:
                    netmask = "255.255.0.0";
                    break;
                case 24:
                default:
                    netmask = "255.255.255.0";
                    break;
            }

            return netmask;
        }
        catch ( SocketException e )
        {
            e.printStackTrace();
        }
        return "255.255.255.0";
    }

    public String defaultGateway(String deviceName)
    {
        LinkProperties linkProperties =
            m_cm.getLinkProperties( m_cm.getActiveNetwork() );
        if ( linkProperties == null)
        {
            return null;
        }

        // A gateway is reported only for the interface that carries the active network; asking for
        // wlan0 while eth0 is active gives null.
        if ( !deviceName.equals( linkProperties.getInterfaceName() ))
        {
            return null;
        }

        List<RouteInfo> routes = linkProperties.getRoutes();
        for (RouteInfo route : routes)
        {
            // The first default route's gateway is returned in text form; null when the link has
            // no default route.
            if ( route.isDefaultRoute() )
            {
                Log.v(TAG, "Default route: " + route );
                return route.getGateway().getHostAddress();
            }
        }

        return null;
    }

    private String macToString( byte[] address )
    {
        // Each byte becomes two lowercase hex digits joined by colons, so six bytes give 17
        // characters, within the initial capacity of 18; negative bytes format as their unsigned
        // value, e.g. (byte) -1 gives ff.
        StringBuilder buf = new StringBuilder(INTERFACE_MAC_BUFFER_LENGTH);
        for (byte b : address) {
            if ( buf.length() > 0) buf.append(':');
            buf.append(String.format("%02x", b));
        }
        return buf.toString();
    }

    public String macAddress( String deviceName )
    {
        try
        {
            NetworkInterface byName = NetworkInterface.getByName(deviceName);

            if (byName == null)
                return null;

            // An interface without a hardware address gives null, as does an unknown name.
            byte[] address = byName.getHardwareAddress();

            if (address == null)
                return null;

            return macToString( address );
        }
        catch ( SocketException e )
        {
            e.printStackTrace();
        }

        return null;
    }

    static final int INTERFACE_MAC_BUFFER_LENGTH = 18;

    public String[] getConfiguredNetworks()
    {
        List<String> ssids = new ArrayList<String>();

        // Configured networks are read only below API level Q; from Q on this list stays empty and
        // only the connected network below can fill it.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
            List<WifiConfiguration> wifiConfigurations =
                    m_wifiManager.getConfiguredNetworks();

            if (wifiConfigurations != null) {
                for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                    ssids.add(wifiConfiguration.SSID);
                }
            }
            Log.d(TAG, "Founded ssids of configured networks:" + ssids );
        }

        // Falls back to the SSID of the current connection when no configured network was found
        // and Wi-Fi is on, which gives at most one entry.
        if ( ssids.isEmpty() && m_wifiManager.isWifiEnabled())
        {
            Log.d(TAG, "Try to get ssid from connected network");
            WifiInfo wifiInfo = m_wifiManager.getConnectionInfo();
            if ( wifiInfo != null )
            {
                ssids.add( wifiInfo.getSSID() );
                Log.d(TAG, "Founded ssid from connected network:" + ssids );
            }
        }
        Log.d(TAG, "Founded ssids:" + ssids );

        String[] networks = new String[ssids.size()];
        ssids.toArray(networks);
        return networks;
    }

    private static String getScanResultSecurity(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        final String[] securityModes = { "WEP", "WPA", "WPA2", "WPA-EAP", "IEEE8021X" };
        // Modes are checked from the end of the array, so longer names win over their prefixes:
        // capabilities [WPA2-PSK-CCMP][ESS] contain both WPA and WPA2, and WPA2 is returned. No
        // match gives OPEN.
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }

        return "OPEN";
    }

    private static boolean isEnterprise(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        // Enterprise networks are recognised by -EAP- in the capabilities, as in [WPA2-EAP-CCMP].
        return cap.contains("-EAP-");
    }

    public WiFiInfoParameters wifiInfoAddition()
    {
        WifiInfo info = m_wifiManager.getConnectionInfo();
        // Null when the WifiManager gives no connection info.
        if (info == null)
        {
            return null;
        }

        String bssid = info.getBSSID();
        // Strips one leading and one trailing double quote, so a name reported with quotes around
        // Home becomes Home and can be compared with ScanResult.SSID.
        String wifiNetworkName = info.getSSID().replaceAll("^\"|\"$", "");
        List<ScanResult> scanResults = m_wifiManager.getScanResults();
        String wifiEncryption = "";
        String wifiAuth       = "";
        if( scanResults != null )
        {
            // The first scan result with the same name decides encryption and auth; when none
            // matches, both stay empty strings. Auth is EAP for enterprise networks, PSK for other
            // secured networks and empty for OPEN.
            for ( ScanResult scanResult : scanResults )
            {
                if (wifiNetworkName.equals(scanResult.SSID) )
                {
                    wifiEncryption = getScanResultSecurity(scanResult);

                    if ( !wifiEncryption.equals("OPEN") )
                    {
                        if ( isEnterprise(scanResult) )
                        {
                            wifiAuth = "EAP";
                        }
                        else
                        {
                            wifiAuth = "PSK";
                        }
                    }
                    else
                    {
                        wifiAuth =  "";
                    }

                    break;
                }
            }
        }

        int rssi         = info.getRssi();
        int frequency    = info.getFrequency();
        int linkSpeed    = info.getLinkSpeed();

        WiFiInfoParameters wifiInfoParameters = new WiFiInfoParameters(
                bssid, wifiNetworkName, rssi, frequency, linkSpeed,
                wifiEncryption, wifiAuth);

        Log.v( TAG, "bssid: " + wifiInfoParameters.bssid() );
        Log.v( TAG, "networkName: " + wifiInfoParameters.networkName() );
        Log.v( TAG, "signalLevel: " + wifiInfoParameters.signalLevel() );
        Log.v( TAG, "frequency: " + wifiInfoParameters.frequency() );
        Log.v( TAG, "linkSpeed: " + wifiInfoParameters.linkSpeed() );
        Log.v( TAG, "wifiEncryption: " + wifiInfoParameters.encryption() );
        Log.v( TAG, "wifiAuth: " + wifiInfoParameters.auth() );

        return wifiInfoParameters;
    }

    public boolean isWifiEnabled()
    {
        boolean wifiEnabled = m_wifiManager.isWifiEnabled();
        Log.v(TAG, "isWifiEnabled: " + wifiEnabled );
        return wifiEnabled;
    }
}
