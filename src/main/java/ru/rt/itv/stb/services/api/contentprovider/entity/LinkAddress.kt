package ru.rt.itv.stb.services.api.contentprovider.entity

import java.net.InetAddress

/**
 * toContentValues writes prefix after a slash, e.g. "/24".
 */
data class LinkAddress(
        val address: InetAddress,
        val prefix: Int
)
