/*
 * Tests the network information that WinkActivity exposes, using Robolectric's connectivity and
 * Wi-Fi shadows. The tests cover network callbacks that become QtNative calls, the device MAC read
 * through a content provider, the active link's interface, DNS servers and gateway, the host
 * machine's interfaces, Wi-Fi security read from scan results, and configured networks. Each test
 * builds a new activity in setUp and reads its NetworkInterfacesInfo. QtNative is cleared after
 * the activity is built, so calls made while the activity was created don't count.
 */
package ru.rt.itv.stb.wink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import ru.rt.itv.stb.host.QtNative;
import ru.rt.itv.stb.host.RtServicesProvider;
import ru.rt.itv.stb.host.WinkTestRunner;

@RunWith(WinkTestRunner.class)
public class NetworkInterfacesInfoTest {
    /**
     * JUnit makes a new test instance for each test, so these service handles are fetched again
     * each time from the same Robolectric application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    private WinkActivity activity;
    private NetworkInterfacesInfo info;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WinkActivity.class, new Intent()).setup().get();
        info = activity.getNetworkInterfacesInfo();
        // Cleared after setup() so that only calls the test itself causes are recorded.
        QtNative.clear();
    }

    @Test
    public void tracersReportNetworkEventsToNative() {
        activity.registerNetworkTracer(NetworkCapabilities.TRANSPORT_WIFI);
        activity.registerNetworkTracer(NetworkCapabilities.TRANSPORT_ETHERNET);
        activity.registerDefaultNetworkTracer();
        Network network = ShadowNetwork.newInstance(5);
        // Every registered callback gets onAvailable and then onLost for one network. In the
        // expected list, the Wi-Fi and Ethernet tracers report both events under their transport
        // name. The default tracer gives a single default-changed call and no lost entry.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onLost(network);
        }
        // Sorting makes the check ignore the order in which the shadow returns the callbacks.
        List<String> calls = QtNative.calls().stream().sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("networkEventAvailable(Ethernet)", "networkEventAvailable(WiFi)",
                "networkEventDefaultChanged()", "networkEventLost(Ethernet)", "networkEventLost(WiFi)"), calls);
    }

    @Test
    public void deviceMacComesFromTheServicesProvider() {
        // The provider is registered under the "rtservices" authority. Before any row is inserted,
        // getDeviceMac gives null.
        Robolectric.setupContentProvider(RtServicesProvider.class, "rtservices");
        assertNull(info.getDeviceMac());
        ContentValues row = new ContentValues();
        row.put("mac", "00:1a:ff:00:00:01");
        context.getContentResolver().insert(Uri.parse("content://rtservices/Device/Hardware"), row);
        assertEquals("00:1a:ff:00:00:01", info.getDeviceMac());
    }

    @Test
    public void activeNetworkGivesInterfaceDnsAndGateway() throws Exception {
        LinkProperties properties = new LinkProperties();
        properties.setInterfaceName("eth0");
        properties.addDnsServer(InetAddress.getByName("10.0.0.53"));
        properties.addRoute(new RouteInfo(new IpPrefix("0.0.0.0/0"), InetAddress.getByName("10.0.0.1"), "eth0"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), properties);
        assertEquals("eth0", info.activeInterface());
        assertArrayEquals(new String[] {"10.0.0.53"}, info.getDnsServers());
        assertEquals("10.0.0.1", info.defaultGateway("eth0"));
        // Gateways are looked up per interface. The only default route belongs to eth0, so wlan0
        // gives null.
        assertNull(info.defaultGateway("wlan0"));

        // With no active network info, activeInterface falls back to an empty string, while DNS
        // and gateway lookups give null.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", info.activeInterface());
        assertNull(info.getDnsServers());
        assertNull(info.defaultGateway("eth0"));
    }

    @Test
    public void interfacesAreReadFromThisMachine() throws Exception {
        // The expected list comes from the real interfaces of the JVM running the test. It keeps
        // only names starting with eth or wlan, in enumeration order, so the result depends on the
        // host.
        List<String> expected = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .map(NetworkInterface::getName).filter(name -> name.startsWith("eth") || name.startsWith("wlan"))
                .collect(Collectors.toList());
        assertEquals(expected, Arrays.asList(info.networkInterfaces(null)));
        // The loopback checks need the host to have an interface named lo that holds 127.0.0.1.
        assertTrue(info.isConnected("lo"));
        assertEquals("127.0.0.1", info.ipv4Address("lo"));
        assertFalse(info.isConnected("nothere0"));
        assertNull(info.ipv4Address("nothere0"));
        assertNull(info.macAddress("nothere0"));
        assertEquals("255.255.255.0", info.ipv4Netmask("nothere0"));
    }

    private static ScanResult scan(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    /**
     * Replaces the whole scan list first, so each call sees only the scans passed to it.
     */
    private WiFiInfoParameters wifiWith(ScanResult... results) {
        shadowOf(wifi).setScanResults(Arrays.asList(results));
        return info.wifiInfoAddition();
    }

    @Test
    public void wifiInfoReadsSecurityFromTheMatchingScan() {
        // The connection's SSID is "home", so only scans with SSID "home" are expected to count.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("home");
        shadowOf(connection).setBSSID("00:11:22:33:44:55");
        shadowOf(connection).setRssi(-40);
        shadowOf(wifi).setConnectionInfo(connection);

        // The "cafe" scan is skipped. From "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" the expected result is
        // encryption WPA2 and auth PSK, so the WPA2 entry wins over the WPA one.
        WiFiInfoParameters psk = wifiWith(scan("cafe", "[ESS]"), scan("home", "[WPA-PSK-TKIP][WPA2-PSK-CCMP]"));
        assertEquals(Arrays.asList("00:11:22:33:44:55", "home", -40, "WPA2", "PSK"),
                Arrays.asList(psk.bssid(), psk.networkName(), psk.signalLevel(), psk.encryption(), psk.auth()));
        // An EAP entry gives auth "EAP" and keeps WPA2 as the encryption.
        WiFiInfoParameters eap = wifiWith(scan("home", "[WPA2-EAP-CCMP]"));
        assertEquals(Arrays.asList("WPA2", "EAP"), Arrays.asList(eap.encryption(), eap.auth()));
        // A matching scan with no WPA entry is reported as OPEN with an empty auth.
        WiFiInfoParameters open = wifiWith(scan("home", "[ESS]"));
        assertEquals(Arrays.asList("OPEN", ""), Arrays.asList(open.encryption(), open.auth()));
        // When no scan has the connected SSID, both fields are empty strings rather than OPEN.
        WiFiInfoParameters none = wifiWith(scan("cafe", "[WPA2-PSK-CCMP]"));
        assertEquals(Arrays.asList("", ""), Arrays.asList(none.encryption(), none.auth()));
    }

    @Test
    public void configuredNetworksFallBackToTheConnectedSsid() {
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("home");
        shadowOf(wifi).setConnectionInfo(connection);
        // With Wi-Fi on, the list has one entry holding the connected SSID. After Wi-Fi is turned
        // off, the array is empty, not null.
        wifi.setWifiEnabled(true);
        assertTrue(info.isWifiEnabled());
        assertEquals(1, info.getConfiguredNetworks().length);
        assertTrue(info.getConfiguredNetworks()[0].contains("home"));
        wifi.setWifiEnabled(false);
        assertFalse(info.isWifiEnabled());
        assertEquals(0, info.getConfiguredNetworks().length);
    }
}
