/*
 * Describes a network interface: its transport, addresses, names, link state and MAC. The
 * addresses and the MAC may be null.
 */
package ru.rt.itv.stb.services.api.contentprovider.entity

data class Iface(
		val transport: IfaceTransport,
		val ips: List<String>?,
		val name: String,
		val displayName: String,
		val isUp: Boolean,
		val mac: String?
) {
		enum class IfaceTransport {
				WIFI,
				ETHERNET,
				UNKNOWN
		}
}
