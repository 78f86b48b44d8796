/*
 * Tests the framework helpers directly rather than through the services API clients. The
 * power-schedule test reaches the service through the stub's Proxy via ServicesApiTest.remote,
 * then checks the effects on the PowerScheduleService object itself. The detector test drives
 * Robolectric's shadow ConnectivityManager. It first invokes the registered callbacks by hand,
 * then empties the shadow's network list so that availability depends only on the networks it
 * adds. The package-verifier test needs PackagesProvider registered under the manager's authority.
 * The remaining tests work on plain values and parcels.
 */
package ru.rt.itv.stb.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static ru.rt.itv.stb.services.api.ServicesApiTest.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.rt.itv.stb.framework.hw.JtagMode;
import ru.rt.itv.stb.framework.led.LedColor;
import ru.rt.itv.stb.framework.led.LedMode;
import ru.rt.itv.stb.framework.net.data.EthernetConfig;
import ru.rt.itv.stb.framework.net.data.IpAddress;
import ru.rt.itv.stb.framework.net.data.IpAssignment;
import ru.rt.itv.stb.framework.net.error.InvalidIpAddress;
import ru.rt.itv.stb.framework.net.scanner.ConnectionDetector;
import ru.rt.itv.stb.framework.net.wifi.AccessPoint;
import ru.rt.itv.stb.framework.package_verifier.PackageVerifierListsManager;
import ru.rt.itv.stb.framework.package_verifier.PackageVerifierListsManager.ListType;
import ru.rt.itv.stb.host.PackagesProvider;
import ru.rt.itv.stb.host.PowerScheduleService;
import ru.rt.itv.stb.host.WinkTestRunner;

@RunWith(WinkTestRunner.class)
public class FrameworkTest {
    /**
     * The Robolectric application context, created anew for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void powerScheduleProxyCarriesEveryCall() throws RemoteException {
        PowerScheduleService service = new PowerScheduleService();
        // Framework is an inner class, so this stub is bound to the service instance above; calls
        // made through it change the state that the assertions read from service.
        IPowerScheduleService.Stub local = service.new Framework();
        // For a local binder, asInterface finds the stub through queryLocalInterface and returns
        // that same object, not a Proxy.
        assertSame(local, IPowerScheduleService.Stub.asInterface(local));
        IPowerScheduleService proxy = IPowerScheduleService.Stub.asInterface(remote(local));
        assertTrue(proxy.reboot("pkg", "why", 5));
        // The timeout comes back as a long, so the expected list uses 5L; an Integer 5 would not
        // equal it.
        assertEquals(Arrays.asList("pkg", "why", 5L),
                Arrays.asList(proxy.getCallerPackageName(), proxy.getReason(), proxy.getTimeout()));
        proxy.goToSleep();
        // Asserted on the service rather than the proxy, which shows that the marshalled call
        // reached the outer service.
        assertFalse(service.isAwake());
        proxy.wakeUp();
        assertTrue(service.isAwake());
        proxy.cancelReboot("pkg");
        // Cancelling with the package that made the request clears the stored reason.
        assertNull(proxy.getReason());
        proxy.rebootNow("now");
        assertEquals("now", service.getLastRebootReason());
    }

    @Test
    public void connectionDetectorReportsChangesAndTransportState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Boolean> lost = new ArrayList<>();
        // The listener receives one boolean per change; the assertion below shows false on
        // availability and true on loss.
        ConnectionDetector detector = new ConnectionDetector(context, lost::add);
        Network network = ShadowNetwork.newInstance(9);
        // Each callback the detector registered is invoked by hand. Exactly two entries are
        // expected, so exactly one callback must be registered; a second one would double the
        // list.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onLost(network);
        }
        assertEquals(Arrays.asList(false, true), lost);
        detector.unregisterNetworkCallback();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());

        // The shadow starts with networks of its own, which are removed here so that availability
        // starts out false.
        for (Network existing : cm.getAllNetworks()) {
            shadowOf(cm).removeNetwork(existing);
        }
        assertFalse(detector.isNetworkAvailable());
        shadowOf(cm).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(detector.isEthernetConnected());
        assertFalse(detector.isWifiConnected());
        assertTrue(detector.isNetworkAvailable());
        // Network id 10 differs from the Ethernet one, so both stay listed.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(10), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTING));
        // A Wi-Fi network that is still CONNECTING already counts as connected for
        // isWifiConnected.
        assertTrue(detector.isWifiConnected());
    }

    @Test
    public void packageVerifierListsAndKeys() {
        Robolectric.setupContentProvider(PackagesProvider.class, PackageVerifierListsManager.AUTHORITY);
        PackageVerifierListsManager lists = new PackageVerifierListsManager(context);
        assertTrue(lists.addToList("a.app", ListType.ALLOWED));
        assertTrue(lists.addToList("b.app", ListType.ALLOWED));
        // A duplicate add returns false and leaves the list unchanged; the lists keep insertion
        // order, a.app then b.app.
        assertFalse(lists.addToList("a.app", ListType.ALLOWED));
        // ALLOWED and DENIED are kept apart: c.app appears only in the DENIED list.
        assertTrue(lists.addToList("c.app", ListType.DENIED));
        assertEquals(Arrays.asList("a.app", "b.app"), lists.getPackageList(ListType.ALLOWED));
        assertTrue(lists.removeFromList("a.app", ListType.ALLOWED));
        // Removing a package that is not listed returns false.
        assertFalse(lists.removeFromList("a.app", ListType.ALLOWED));
        assertEquals(Collections.singletonList("b.app"), lists.getPackageList(ListType.ALLOWED));
        assertEquals(Collections.singletonList("c.app"), lists.getPackageList(ListType.DENIED));

        byte[] key = {1, 2, 3};
        assertTrue(lists.setPublicKey("b.app", key));
        assertArrayEquals(key, lists.getPublicKey("b.app"));
        assertTrue(lists.removePublicKey("b.app"));
        // A second removal finds no key and returns false.
        assertFalse(lists.removePublicKey("b.app"));
        // After removal the key reads back as an empty array, not null.
        assertArrayEquals(new byte[0], lists.getPublicKey("b.app"));
    }

    @Test
    public void ipAddressesAreValidated() throws InvalidIpAddress {
        IpAddress ip = IpAddress.createIpAddress("192.168.1.10");
        assertFalse(IpAddress.isValidAddress(null));
        // A prefix length such as /24 makes the string invalid; only the bare address is accepted.
        assertFalse(IpAddress.isValidAddress("192.168.1.10/24"));
        try {
            // Octet 300 is above 255, so creation throws InvalidIpAddress with the input appended
            // to "Invalid address ".
            IpAddress.createIpAddress("300.1.1.1");
            fail();
        } catch (InvalidIpAddress expected) {
            assertEquals("Invalid address 300.1.1.1", expected.getMessage());
        }
        // The gateway may be null; toString prints it as null.
        EthernetConfig config = new EthernetConfig(ip, IpAddress.createIpAddress("255.255.255.0"), null,
                Collections.singletonList(IpAddress.createIpAddress("8.8.8.8")), IpAssignment.STATIC);
        assertEquals("EthernetConfig{ipAddress=IpAddress{address='192.168.1.10'}, "
                + "mask=IpAddress{address='255.255.255.0'}, gateway=null, "
                + "dnsServices=[IpAddress{address='8.8.8.8'}], assignment=STATIC}", config.toString());
    }

    @Test
    public void accessPointAvailabilityAndConfiguration() {
        // A new point has RSSI -127 and configuration id -1, which the string below shows as the
        // unspecified markers, and reads as neither available nor configured.
        AccessPoint point = new AccessPoint("home", "00:11", AccessPoint.Security.PSK);
        assertFalse(point.isAvailable());
        assertFalse(point.isConfigured());
        assertEquals("{ssid='home', bssid='00:11', isAvailable=false, rssi=\"UNSPECIFIED_RSSI (-127)\", "
                + "security='PSK', isConfigured=false, configuration='UNSPECIFIED_CONFIG_ID (-1)', "
                + "isConnected=false}", point.toString());
        List<Boolean> available = new ArrayList<>();
        // Three sample values probe availability: -126 and 200 count as available, while 201 does
        // not, and neither does the default -127.
        for (int rssi : new int[] {-126, 200, 201}) {
            point.setRssi(rssi);
            available.add(point.isAvailable());
        }
        assertEquals(Arrays.asList(true, true, false), available);
        point.setRssi(-40);
        // Id 0 already counts as configured; in these cases only the -1 default reads as
        // unconfigured.
        point.setConfigurationId(0);
        point.setConnected(true);
        assertTrue(point.isConfigured());
        assertEquals("{ssid='home', bssid='00:11', isAvailable=true, rssi=\"-40dBm\", security='PSK', "
                + "isConfigured=true, configuration='0', isConnected=true}", point.toString());
    }

    /**
     * Writes the value, rewinds to position 0 so the creator reads from the start instead of the
     * end, and recycles the parcel in finally even if the creator throws.
     */
    private static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void enumsStepAndParcelByName() {
        // Each code maps to its own mode: 0 gives OPEN and 2 gives CLOSED, while 4 and -1 both
        // fall back to UNKNOWN.
        assertEquals(Arrays.asList(JtagMode.OPEN, JtagMode.CLOSED, JtagMode.UNKNOWN, JtagMode.UNKNOWN),
                Arrays.asList(JtagMode.fromInteger(0), JtagMode.fromInteger(2), JtagMode.fromInteger(4),
                        JtagMode.fromInteger(-1)));
        // assertSame shows that the creator returns the enum constant itself, not a new object.
        assertSame(JtagMode.PROTECTED, parcelled(JtagMode.PROTECTED, JtagMode.CREATOR));
        // next() moves to the following constant and returns null after the last one: NONE gives
        // RED, GREEN gives ORANGE, and ORANGE gives null.
        assertEquals(Arrays.asList(LedColor.RED, LedColor.ORANGE, null),
                Arrays.asList(LedColor.NONE.next(), LedColor.GREEN.next(), LedColor.ORANGE.next()));
        assertEquals(Arrays.asList(LedMode.ON, LedMode.SCHEDULE, null),
                Arrays.asList(LedMode.OFF.next(), LedMode.ON.next(), LedMode.SCHEDULE.next()));
        assertSame(LedColor.ORANGE, parcelled(LedColor.ORANGE, LedColor.CREATOR));
        assertSame(LedMode.SCHEDULE, parcelled(LedMode.SCHEDULE, LedMode.CREATOR));
    }
}
