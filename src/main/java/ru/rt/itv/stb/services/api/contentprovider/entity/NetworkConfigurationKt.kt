/*
 * Flattens a network configuration into ContentValues, storing each part as text under its own
 * key.
 */
@file:JvmName("NetworkConfigurationKt")

package ru.rt.itv.stb.services.api.contentprovider.entity

import android.content.ContentValues

fun NetworkConfiguration.toContentValues(): ContentValues {
		val contentValues = ContentValues()
		// Each assignment is written by its name, so UNKNOWN is stored as "UNKNOWN".
		contentValues.put("assignment", when (this.ipAssignment) {
				Assignment.DHCP -> "DHCP"
				Assignment.STATIC -> "STATIC"
				else -> "UNKNOWN"
		})
		contentValues.put("gateway", gateway?.hostAddress)
		contentValues.put("ip", this.ipAddress?.joinToString(separator = "#") { "${it.address.hostAddress}/${it.prefix}" })
		// DNS servers are joined the same way, but with no prefixes.
		contentValues.put("dns", this.dns?.map { it.hostAddress }?.joinToString(separator = "#"))
		return contentValues
}
