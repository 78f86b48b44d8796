package ru.rt.itv.stb.services.api.contentprovider.contracts

object Contract {
    /**
     * Every CONTENT_URI below is a const built from this value, and Kotlin inlines consts into
     * calling code, so changing it requires recompiling every client.
     */
    const val AUTHORITY = "rtservices"

    const val PERMISSION_RT_READ_CONTENT = "ru.rt.services.permission.READ_CONTENT"
}
