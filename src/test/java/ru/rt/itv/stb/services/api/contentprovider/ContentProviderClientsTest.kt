/*
 * Tests the content-provider clients of the services API against RtServicesProvider under the
 * rtservices authority. Each test builds a client from the application's ContentResolver. It
 * writes rows straight into the provider with seed() or resolver.update, then checks how the
 * client parses them. In the cases shown, malformed or unknown values come back as null, UNKNOWN,
 * a default, or an empty or shortened list rather than an exception. Client calls run inside
 * runBlocking. The flow test instead collects on an unconfined coroutine and drains the main
 * looper so that change notifications arrive.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import java.net.InetAddress
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rt.itv.stb.host.RtServicesProvider
import ru.rt.itv.stb.host.WinkTestRunner
import ru.rt.itv.stb.services.api.contentprovider.entity.AspectRatio
import ru.rt.itv.stb.services.api.contentprovider.entity.Assignment
import ru.rt.itv.stb.services.api.contentprovider.entity.DisplayMode
import ru.rt.itv.stb.services.api.contentprovider.entity.Iface
import ru.rt.itv.stb.services.api.contentprovider.entity.LinkAddress
import ru.rt.itv.stb.services.api.contentprovider.entity.NetworkConfiguration
import ru.rt.itv.stb.services.api.contentprovider.entity.ResetType
import ru.rt.itv.stb.services.api.contentprovider.entity.StorageVolume
import ru.rt.itv.stb.services.api.contentprovider.entity.TimeZone

@RunWith(WinkTestRunner::class)
class ContentProviderClientsTest {
    /**
     * Set in setUp before each test.
     */
    private lateinit var resolver: ContentResolver

    @Before
    fun setUp() {
        // Registered again before each test; storageAndNetworkLeaveTheCallersThread then replaces
        // it under the same authority.
        Robolectric.setupContentProvider(RtServicesProvider::class.java, "rtservices")
        resolver = RuntimeEnvironment.getApplication().contentResolver
    }

    private fun seed(path: String, vararg values: Pair<String, Any?>) {
        val row = ContentValues()
        for ((key, value) in values) {
            when (value) {
                is Int -> row.put(key, value)
                else -> row.put(key, value as String?)
            }
        }
        resolver.insert(Uri.parse("content://rtservices/$path"), row)
    }

    @Test
    fun appsInfoActsOnKnownPackagesOnly() = runBlocking {
        val apps = IAppsInfoProvider.create(resolver)
        // Each action succeeds for the app's own package and returns false for a package that does
        // not exist.
        assertTrue(apps.clearAppCache("ru.rt.itv.stb.wink"))
        assertTrue(apps.clearAppData("ru.rt.itv.stb.wink"))
        assertTrue(apps.forceStopApp("ru.rt.itv.stb.wink"))
        assertFalse(apps.clearAppCache("no.such.app"))
        assertFalse(apps.forceStopApp("no.such.app"))
    }

    @Test
    fun hardwareInfoReadsEachField() = runBlocking {
        val hardware = IHardwareInfoProvider.create(resolver)
        // Returns null while no Hardware row exists.
        assertNull(hardware.getSerialNumber())
        seed("Device/Hardware", "soc_model" to "S905", "serial_number" to "SN1", "revision" to "3", "mac" to "aa:bb")
        // revision is stored as the string "3" and read back as the Int 3; oui was never seeded,
        // so it is null.
        assertEquals(listOf("S905", "SN1", 3, "aa:bb", null),
            listOf(hardware.getSocModel(), hardware.getSerialNumber(), hardware.getRevision(),
                hardware.getDeviceMac(), hardware.getOui()))
        resolver.delete(Uri.parse("content://rtservices/Device/Hardware"), null, null)
        // The old row is deleted first so only this one is read; "B" is not a number, so the
        // revision reads as null rather than throwing.
        seed("Device/Hardware", "revision" to "B")
        assertNull(hardware.getRevision())
    }

    @Test
    fun hdmiCecReadsAndWritesOptions() = runBlocking {
        val cec = IHdmiCecProvider.create(resolver)
        // With no rows, CEC reads as disabled and the option map is empty.
        assertFalse(cec.getCecEnabled())
        assertEquals(emptyMap<String, Boolean>(), cec.getAllOptions())
        seed("Cec", "enable" to 1)
        // Options are stored one row per option, with enable as 0 or 1.
        seed("Cec/Options", "option" to "one_touch_play", "enable" to 1)
        seed("Cec/Options", "option" to "arc", "enable" to 0)
        assertTrue(cec.getCecEnabled())
        assertTrue(cec.getOneTouchPlayEnabled())
        assertFalse(cec.getArcEnable())
        cec.setArcEnabled(true)
        cec.setCecEnabled(false)
        assertTrue(cec.getArcEnable())
        assertFalse(cec.getCecEnabled())
        // No auto-wakeup row exists, so it reads as false and is left out of the map below.
        assertFalse(cec.getAutoWakeupEnabled())
        assertEquals(mapOf("one_touch_play" to true, "arc" to true), cec.getAllOptions())
    }

    @Test
    fun networkListsIfacesAndRoundTripsConfiguration() = runBlocking {
        val network = INetworkProvider.create(resolver)
        // ipvs is split on # into two addresses, and is_up TRUE in upper case still reads as true.
        seed("network", "name" to "eth0", "display_name" to "Ethernet", "ipvs" to "10.0.0.2#fe80::1",
            "is_up" to "TRUE", "mac_address" to "aa:bb", "transport" to "ETHERNET")
        // A row with only an unrecognised transport reads as UNKNOWN, with both names "unknown",
        // is_up false, and null addresses and MAC.
        seed("network", "transport" to "BLUETOOTH")
        assertEquals(listOf(
            Iface(Iface.IfaceTransport.ETHERNET, listOf("10.0.0.2", "fe80::1"), "eth0", "Ethernet", true, "aa:bb"),
            Iface(Iface.IfaceTransport.UNKNOWN, null, "unknown", "unknown", false, null)), network.getIfaces())

        val configuration = NetworkConfiguration(
            listOf(LinkAddress(InetAddress.getByName("10.0.0.2"), 24)), InetAddress.getByName("10.0.0.1"),
            listOf(InetAddress.getByName("10.0.0.53"), InetAddress.getByName("8.8.8.8")), Assignment.STATIC)
        assertTrue(network.setNetworkConfiguration("eth0", configuration))
        assertEquals(configuration, network.getNetworkConfiguration("eth0"))
        // wlan9 has no row, so the write is refused with false.
        assertFalse(network.setNetworkConfiguration("wlan9", configuration))

        // The raw row is changed directly: the bracketed gateway does not parse and becomes null,
        // and PPPOE is not an Assignment value, so it reads as UNKNOWN.
        resolver.update(Uri.parse("content://rtservices/network/eth0"),
            ContentValues().apply { put("gateway", "[10.0.0.1"); put("assignment", "PPPOE") }, null, null)
        val broken = network.getNetworkConfiguration("eth0")!!
        assertNull(broken.gateway)
        assertEquals(Assignment.UNKNOWN, broken.ipAssignment)
    }

    @Test
    fun ifaceChangesAreObservedOnTheNetworkUriOnly() {
        val changes = mutableListOf<Unit>()
        // The Unconfined dispatcher starts collecting inside launch, so the observer is in place
        // before the first insert.
        val job = CoroutineScope(Dispatchers.Unconfined).launch {
            INetworkProvider.create(resolver).observeOnIfaceAvailabilityChange().collect { changes += it }
        }
        seed("network", "name" to "wlan0")
        // Change notifications are delivered through the main looper, so it is drained here.
        shadowOf(Looper.getMainLooper()).idle()
        seed("network/wlan0", "assignment" to "DHCP")
        seed("System/Locale", "current_system_locale" to "ru#RU")
        shadowOf(Looper.getMainLooper()).idle()
        job.cancel()
        // A single change shows that neither the child URI network/wlan0 nor the locale URI is
        // reported by this flow.
        assertEquals(1, changes.size)
    }

    @Test
    fun stbHdmiReadsModesAndStatus() = runBlocking {
        val hdmi = IStbHdmiProvider.create(resolver)
        // Without a StbHdmi row the status reads as -1.
        assertEquals(-1, hdmi.getStbHdmiStatus())
        assertNull(hdmi.getConnectedTvPreferredDisplayMode())
        // Modes use the form width x height, i or p, @ rate Hz, and use_preferred True in mixed
        // case reads as true.
        seed("StbHdmi", "current_mode" to "1920x1080i@50Hz", "status" to 1, "use_preferred" to "True")
        seed("Display", "name" to "TV", "preferred_mode" to "3840x2160p@59.94Hz")
        seed("Display/SupportedModes", "mode" to "1280x720p@60Hz")
        seed("Display/SupportedModes", "mode" to "720x576i@50Hz")
        assertEquals(1, hdmi.getStbHdmiStatus())
        assertTrue(hdmi.getUsePreferredMode())
        assertEquals("TV", hdmi.getConnectedTvName())
        // The fourth argument is the interlaced flag: false here for p, and true below for
        // 1920x1080i.
        assertEquals(DisplayMode(3840, 2160, 59.94f, false), hdmi.getConnectedTvPreferredDisplayMode())
        // toString gives back the same string form that was stored.
        assertEquals(listOf("1280x720p@60Hz", "720x576i@50Hz"),
            hdmi.getConnectedTvSupportedDisplayModes().map { it.toString() })
        assertEquals(DisplayMode(1920, 1080, 50f, true), hdmi.getStbCurrentOutputMode())
        hdmi.setStbCurrentOutputMode(DisplayMode(1280, 720, 60f, false))
        hdmi.setUsePreferredMode(false)
        assertEquals("1280x720p@60Hz", hdmi.getStbCurrentOutputMode().toString())
        assertFalse(hdmi.getUsePreferredMode())

        // One unparseable entry, auto, makes the whole supported list empty below, not just that
        // entry.
        seed("Display/SupportedModes", "mode" to "auto")
        resolver.update(Uri.parse("content://rtservices/Display"),
            ContentValues().apply { put("preferred_mode", "best") }, null, null)
        // best does not parse as a mode, so the preferred mode reads as null.
        assertNull(hdmi.getConnectedTvPreferredDisplayMode())
        assertEquals(emptyList<DisplayMode>(), hdmi.getConnectedTvSupportedDisplayModes())
    }

    @Test
    fun storagesAreListedFormattedAndEjected() = runBlocking {
        val storage = IStorageProvider.create(resolver)
        // Sizes are stored as strings and read as numbers. A missing name becomes an empty string,
        // and usb2, with no path or sizes, is left out of the list.
        seed("Storage", "id" to "usb1", "total_capacity_bytes" to "100", "available_bytes" to "40",
            "path" to "/mnt/usb1", "storage_type" to "ATTACHED")
        seed("Storage", "id" to "usb2", "name" to "No path", "storage_type" to "ATTACHED")
        assertEquals(listOf(StorageVolume("usb1", "", 100, 40, "/mnt/usb1", StorageVolume.StorageType.ATTACHED)),
            storage.getStorages())
        assertTrue(storage.formatStorage("usb1"))
        // After formatting, the available bytes equal the total of 100.
        assertEquals(100L, storage.getStorages()[0].availableCapacityBytes)
        assertTrue(storage.ejectStorage("usb1"))
        // A second eject finds no volume and returns false.
        assertFalse(storage.ejectStorage("usb1"))
        assertEquals(emptyList<StorageVolume>(), storage.getStorages())

        // The storage_type primary matches no StorageType, so this row is left out as well.
        seed("Storage", "id" to "sd", "path" to "/mnt/sd", "storage_type" to "primary")
        assertEquals(emptyList<StorageVolume>(), storage.getStorages())
    }

    /** The rtservices replacement, noting the threads that its queries and updates run on. */
    class ThreadRecordingProvider : RtServicesProvider() {
        /**
         * Holds each distinct thread that reached the provider.
         */
        val threads = mutableSetOf<Thread>()

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                sortOrder: String?): Cursor? {
            threads += Thread.currentThread()
            return super.query(uri, projection, selection, selectionArgs, sortOrder)
        }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
            threads += Thread.currentThread()
            return super.update(uri, values, selection, selectionArgs)
        }
    }

    @Test
    fun storageAndNetworkLeaveTheCallersThread() = runBlocking {
        // Registering again under rtservices replaces the provider from setUp and returns this
        // instance, whose recorded threads are read below.
        val provider = Robolectric.setupContentProvider(ThreadRecordingProvider::class.java, "rtservices")
        IStorageProvider.create(resolver).getStorages()
        val network = INetworkProvider.create(resolver)
        network.getIfaces()
        network.getNetworkConfiguration("eth0")
        network.setNetworkConfiguration("eth0", NetworkConfiguration(null, null, null, Assignment.DHCP))
        assertTrue(provider.threads.isNotEmpty())
        // The calls did reach the provider, but never on the runBlocking thread; this test checks
        // only the storage and network clients.
        assertFalse(Thread.currentThread() in provider.threads)
    }

    @Test
    fun dateTimeReadsAndWritesZonesAndFormat() = runBlocking {
        val dateTime = ISystemDateTimeProvider.create(resolver)
        assertNull(dateTime.getTimeZone())
        assertFalse(dateTime.is24TimeFormatEnabled())
        // Mars/Base is not a known TimeZone, so the default reads as null and is dropped from the
        // zone list.
        seed("System/DateTime", "current_time_zone" to "Europe/Moscow", "default_time_zone" to "Mars/Base",
            "time_zones" to "[Europe/Moscow, Asia/Omsk, Mars/Base]", "time_format_24" to "true")
        assertEquals(TimeZone.EUROPE_MOSCOW, dateTime.getTimeZone())
        assertNull(dateTime.getDefaultTimeZone())
        assertEquals(listOf(TimeZone.EUROPE_MOSCOW, TimeZone.ASIA_OMSK), dateTime.getTimeZones())
        assertTrue(dateTime.is24TimeFormatEnabled())
        dateTime.setTimeZone(TimeZone.ASIA_CHITA)
        dateTime.set24TimeFormatEnabled(false)
        assertEquals(TimeZone.ASIA_CHITA, dateTime.getTimeZone())
        assertFalse(dateTime.is24TimeFormatEnabled())
    }

    @Test
    fun localeReadsAndWritesThroughItsStringForm() = runBlocking {
        val locale = ISystemLocaleProvider.create(resolver)
        assertNull(locale.getCurrentLocale())
        assertEquals(emptyList<Locale>(), locale.getSupportedLocales())
        // The current value ru has no #country part and reads as null; a#b#c has three parts and
        // is dropped from the list.
        seed("System/Locale", "current_system_locale" to "ru", "system_locales" to "[ru#RU, en#US, a#b#c]")
        assertNull(locale.getCurrentLocale())
        assertEquals(listOf(Locale("ru", "RU"), Locale("en", "US")), locale.getSupportedLocales())
        // A locale with an empty country is written and reads back equal.
        locale.setLocale(Locale("en", ""))
        assertEquals(Locale("en", ""), locale.getCurrentLocale())
    }

    @Test
    fun propertiesAreReadConvertedAndCleared() = runBlocking {
        val properties = ISystemPropertiesProvider.create(resolver)
        // Returns 1 for the single property written.
        assertEquals(1, properties.setProperty("a", "1"))
        properties.setPropertyBool("b", true)
        properties.setProperty("c", "yes")
        assertEquals("1", properties.getProperty("a"))
        assertEquals(1, properties.getPropertyInt("a"))
        assertEquals(true, properties.getPropertyBool("b"))
        // The value yes is neither a boolean nor a number, so both typed reads fall back to the
        // supplied defaults.
        assertEquals(false, properties.getPropertyBool("c", false))
        assertEquals(7, properties.getPropertyInt("c", 7))
        assertEquals("none", properties.getProperty("d", "none"))
        // Values come back in the order of the requested keys.
        assertEquals(listOf("yes", "1"), properties.getProperties(arrayOf("c", "a")))
        assertEquals(mapOf("a" to "1", "b" to "true", "c" to "yes"), properties.getAllProperties())
        // Writing null removes a and returns 1; together with the cleared b and c, this leaves the
        // map empty below.
        assertEquals(1, properties.setPropertyInt("a", null))
        assertEquals(2, properties.clearProperties(listOf("b", "c")))
        assertEquals(emptyList<String>(), properties.getProperties(emptyList()))
        assertEquals(emptyMap<String, String>(), properties.getAllProperties())
    }

    @Test
    fun resetWritesTheResetType() = runBlocking {
        ISystemResetProvider.create(resolver).reset(ResetType.FACTORY_RESET)
        // The written reset type is read back as its enum name through a plain query.
        resolver.query(Uri.parse("content://rtservices/System/Reset"), null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("FACTORY_RESET", it.readString("reset_type"))
        }
    }

    @Test
    fun systemUiReadsBackAspectRatioAndBorderOffset() = runBlocking {
        val ui = ISystemUiProvider.create(resolver)
        assertFalse(ui.isAspectRatioSetupSupported())
        // With no row, aspect-ratio setup reads as unsupported and the ratio as null.
        assertNull(ui.getCurrentAspectRatio())
        seed("System/Ui", "aspect_ratio_supported" to "true", "aspect_ratio" to "WIDE")
        assertTrue(ui.isAspectRatioSetupSupported())
        // WIDE is not an AspectRatio value, so it reads as null.
        assertNull(ui.getCurrentAspectRatio())
        ui.setAspectRatio(AspectRatio.RATIO_16_9)
        ui.setBorderOffset(10, 20, 30, 40)
        assertEquals(AspectRatio.RATIO_16_9, ui.getCurrentAspectRatio())
        // The four offsets map to Rect in left, top, right, bottom order.
        assertEquals(Rect(10, 20, 30, 40), ui.getCurrentBorderOffset())
    }
}
