/*
 * Runs as a Robolectric test only so that the library calls get a working ContentResolver and
 * service registry. Results are printed, not asserted, so the run fails only when a call throws.
 * The order matters. The providers and the power-schedule service are registered first. The rows
 * the clients read are then inserted through the plain resolver. Only after that are the library
 * clients built and called.
 */
package ru.rt.itv.stb.example

import android.content.ContentValues
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import ru.rt.itv.stb.framework.package_verifier.PackageVerifierListsManager
import ru.rt.itv.stb.framework.package_verifier.PackageVerifierListsManager.ListType
import ru.rt.itv.stb.host.PackagesProvider
import ru.rt.itv.stb.host.PowerScheduleService
import ru.rt.itv.stb.host.RtServicesProvider
import ru.rt.itv.stb.host.WinkTestRunner
import ru.rt.itv.stb.services.api.PowerScheduleManager
import ru.rt.itv.stb.services.api.contentprovider.IHardwareInfoProvider
import ru.rt.itv.stb.services.api.contentprovider.ISystemLocaleProvider

/**
 * The libraries as an app on the set-top box uses them, against the stand-ins of the device's
 * services: reads hardware info and sets a locale through the services API, requests and cancels a
 * reboot, and adds a package to the allowed list.
 */
@RunWith(WinkTestRunner::class)
class LibrariesExample {
    @Test
    fun run() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val resolver = context.contentResolver
        Robolectric.setupContentProvider(RtServicesProvider::class.java, "rtservices")
        Robolectric.setupContentProvider(PackagesProvider::class.java, PackageVerifierListsManager.AUTHORITY)
        // PowerScheduleManager looks this service up in its constructor and throws
        // IllegalStateException when it is missing, as ServicesApiTest checks, so registration has
        // to come before the manager is created.
        PowerScheduleService.register()
        resolver.insert(Uri.parse("content://rtservices/Device/Hardware"),
            ContentValues().apply { put("serial_number", "SN-0001"); put("soc_model", "S905X4") })
        resolver.insert(Uri.parse("content://rtservices/System/Locale"),
            ContentValues().apply { put("system_locales", "[ru#RU, en#US]") })

        val hardware = IHardwareInfoProvider.create(resolver)
        println("hardware: serial number ${hardware.getSerialNumber()}, SoC ${hardware.getSocModel()}")
        val locales = ISystemLocaleProvider.create(resolver)
        val supported = locales.getSupportedLocales().orEmpty()
        // The list is parsed from the system_locales row inserted above as language#country pairs,
        // so last() takes en_US. Without that row, orEmpty() yields an empty list and last()
        // throws NoSuchElementException.
        locales.setLocale(supported.last())
        println("locale: supported $supported, now ${locales.getCurrentLocale()}")

        val power = PowerScheduleManager(context)
        val accepted = power.reboot("update", 60000)
        println("reboot: accepted $accepted for ${power.getCallerPackageName()}, " +
            "reason ${power.getReason()}, in ${power.getTimeout()} ms")
        // Once the request is cancelled, the caller package and the reason read back as null.
        power.cancelReboot()
        println("reboot: after cancel ${power.getCallerPackageName()}")

        val lists = PackageVerifierListsManager(context)
        // addToList returns false when the package is already on that list, so a second run of
        // this line would report false.
        val added = lists.addToList(context.packageName, ListType.ALLOWED)
        println("allowed list: added $added, now ${lists.getPackageList(ListType.ALLOWED)}")
    }
}
