package ru.rt.itv.stb.services.api.contentprovider.contracts

object StorageContract {
    const val PATH = "Storage"
    const val CONTENT_URI = "content://" + Contract.AUTHORITY + "/" + PATH

    const val COLUMN_ID = "id"
    const val COLUMN_NAME = "name"
    const val COLUMN_TOTAL_CAPACITY_BYTES = "total_capacity_bytes"
    const val COLUMN_AVAILABLE_BYTES = "available_bytes"
    const val COLUMN_PATH = "path"
    const val COLUMN_STORAGE_FORMAT_ID = "storage_format_id"
    const val COLUMN_STORAGE_EJECT_ID = "storage_eject_id"
    const val COLUMN_STORAGE_TYPE = "storage_type"

    /**
     * Holds six of the eight column names. storage_format_id and storage_eject_id are not in it,
     * so a projection taken from this array does not request them.
     */
    val ALL_COLUMNS = arrayOf(
        COLUMN_ID,
        COLUMN_NAME,
        COLUMN_TOTAL_CAPACITY_BYTES,
        COLUMN_AVAILABLE_BYTES,
        COLUMN_PATH,
        COLUMN_STORAGE_TYPE
    )
    
    const val PERMISSION_RT_READ_STORAGE = "ru.rt.services.permission.READ_STORAGE"
    const val PERMISSION_RT_FORMAT_STORAGE = "ru.rt.services.permission.FORMAT_STORAGE"
}
