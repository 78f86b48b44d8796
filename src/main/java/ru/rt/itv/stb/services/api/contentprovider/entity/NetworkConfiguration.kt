/*
 * Holds an interface's IP configuration; the addresses, gateway and DNS may each be null.
 */
package ru.rt.itv.stb.services.api.contentprovider.entity

import java.net.InetAddress

data class NetworkConfiguration(
        val ipAddress: List<LinkAddress>?,
        val gateway: InetAddress?,
        val dns: List<InetAddress>?,
        val ipAssignment: Assignment
)
