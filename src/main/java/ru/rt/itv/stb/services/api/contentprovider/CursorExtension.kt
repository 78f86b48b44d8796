/*
 * Extension functions that turn Cursor rows from the provider into network entities. readString
 * and readArray are the shared primitives: a missing column gives null rather than an exception,
 * and list columns are bracketed strings split on a separator. asNetworkConfig reads only the
 * first row into one NetworkConfiguration. asIfacesList walks rows forward to build one Iface per
 * row.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.database.Cursor
import ru.rt.itv.stb.services.api.contentprovider.entity.Assignment
import ru.rt.itv.stb.services.api.contentprovider.entity.Iface
import ru.rt.itv.stb.services.api.contentprovider.entity.LinkAddress
import ru.rt.itv.stb.services.api.contentprovider.entity.NetworkConfiguration
import java.net.InetAddress

fun Cursor.readString(columnName: String): String? {
    val index = getColumnIndex(columnName)
    if (index < 0) return null
    return getString(index)
}

fun Cursor.readArray(columnName: String, splitter: String): List<String>? = readString(columnName)?.removeSurrounding("[", "]")?.split(splitter)

fun Cursor.asNetworkConfig(): NetworkConfiguration {
    moveToFirst()
    val assignment = when(readString("assignment")) {
        "STATIC" -> Assignment.STATIC
        "DHCP" -> Assignment.DHCP
        else -> Assignment.UNKNOWN
    }
    val linkAddresses = readArray("ip", "#")?.filter { it.split("/").size == 2 }?.map {
        val parts = it.split("/")
        LinkAddress(InetAddress.getByName(parts[0]), parts[1].toInt())
    }
    // An unparsable gateway is printed and turned into null, whereas a bad ip or dns entry throws.
    val gateway = readString("gateway")?.let {
        try {
            InetAddress.getByName(it)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
    // An empty list reads as one empty string, which is no server.
    val dns = readArray("dns", "#")?.filter { it.isNotEmpty() }?.map {
        InetAddress.getByName(it)
    }
    return NetworkConfiguration(linkAddresses, gateway, dns, assignment)
}

fun Cursor.asIfacesList(): List<Iface> {
    // count only presizes the list. moveToNext starts from the cursor's current position, so a
    // fresh cursor visits every row.
    val result = ArrayList<Iface>(count)
    while (moveToNext()) {
        // ipvs is split on "#" without stripping brackets, unlike readArray.
        val ipvs = readString("ipvs")?.split("#")
        val name = readString("name") ?: "unknown"
        val displayName = readString("display_name") ?: "unknown"
        val isUp = readString("is_up") ?: "false"
        val macAddress = readString("mac_address")
        val transport = when(readString("transport")) {
            "WIFI" -> Iface.IfaceTransport.WIFI
            "ETHERNET" -> Iface.IfaceTransport.ETHERNET
            else -> Iface.IfaceTransport.UNKNOWN
        }
        result += Iface(
            transport,
            ipvs,
            name,
            displayName,
            isUp.toBoolean(),
            macAddress
        )
    }
    return result
}
