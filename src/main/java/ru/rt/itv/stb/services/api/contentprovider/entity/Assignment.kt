/*
 * Tells whether an address is set statically or by DHCP, or UNKNOWN.
 */
package ru.rt.itv.stb.services.api.contentprovider.entity

enum class Assignment {
		STATIC,
		DHCP,
		UNKNOWN
}
