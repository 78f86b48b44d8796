package ru.rt.itv.stb.services.api.contentprovider.contracts

object SystemContract {
    const val PATH = "System"
    const val CONTENT_URI = "content://" + Contract.AUTHORITY + "/" + PATH
}
