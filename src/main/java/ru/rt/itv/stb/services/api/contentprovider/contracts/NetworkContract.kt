package ru.rt.itv.stb.services.api.contentprovider.contracts

import android.net.Uri

object NetworkContract {
    const val PATH = "network"
    const val CONTENT_URI = "content://" + Contract.AUTHORITY + "/" + PATH

    /**
     * The same # character that SystemLocaleContract uses as its delimiter.
     */
    const val ARRAY_SPLIT = "#"

    internal fun getIfaceUri(iface: String) : Uri {
        return Uri.parse("$CONTENT_URI/$iface")
    }

    object IfaceContract {
        const val COLUMN_NAME = "name"
        const val COLUMN_DISPLAY_NAME = "display_name"
        const val COLUMN_ARRAY_IP = "ipvs"
        const val COLUMN_IS_UP = "is_up"
        const val COLUMN_MAC = "mac_address"
        const val COLUMN_TRANSPORT = "transport"

        const val VALUE_TRANSPORT_ETHERNET = "ETHERNET"
        const val VALUE_TRANSPORT_WIFI = "WIFI"
        const val VALUE_TRANSPORT_UNKNOWN = "UNKNOWN"

        val ALL_COLUMNS = arrayOf(
            COLUMN_NAME,
            COLUMN_DISPLAY_NAME,
            COLUMN_ARRAY_IP,
            COLUMN_IS_UP,
            COLUMN_MAC,
            COLUMN_TRANSPORT
        )
    }

    object NetworkConfig {
        const val COLUMN_ARRAY_IP = "ip"
        const val COLUMN_GATEWAY = "gateway"
        const val COLUMN_ARRAY_DNS = "dns"
        const val COLUMN_ASSIGNMENT = "assignment"

        const val VALUE_IP_ASSIGNMENT_DHCP = "DHCP"
        const val VALUE_IP_ASSIGNMENT_STATIC = "STATIC"
        const val VALUE_IP_ASSIGNMENT_UNKNOWN = "UNKNOWN"

        val ALL_COLUMNS = arrayOf(
            COLUMN_ARRAY_IP,
            COLUMN_GATEWAY,
            COLUMN_ARRAY_DNS,
            COLUMN_ASSIGNMENT
        )
    }
}
