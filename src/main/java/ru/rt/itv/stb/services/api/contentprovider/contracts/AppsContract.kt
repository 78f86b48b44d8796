package ru.rt.itv.stb.services.api.contentprovider.contracts

object AppsContract {
    const val PATH = "apps"
    const val CONTENT_URI = "content://" + Contract.AUTHORITY + "/" + PATH

    const val COLUMN_APP_DATA = "data"
    const val COLUMN_APP_CACHE = "cache"
    const val COLUMN_APP_STOP = "stop"

    /**
     * This is a plain array shared by every caller, so writing into it changes it for all of them.
     * Its order is cache, data, stop, not the declaration order.
     */
    val ALL_COLUMNS = arrayOf(
        COLUMN_APP_CACHE,
        COLUMN_APP_DATA,
        COLUMN_APP_STOP
    )
    
    /**
     * Must match the permission name declared in the manifests of the provider and its clients
     * exactly.
     */
    const val PERMISSION_RT_WRITE_APPS = "ru.rt.services.permission.WRITE_APPS"
}
