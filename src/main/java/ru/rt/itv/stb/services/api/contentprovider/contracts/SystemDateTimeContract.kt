package ru.rt.itv.stb.services.api.contentprovider.contracts

object SystemDateTimeContract {
    const val PATH = "DateTime"
    const val CONTENT_URI = SystemContract.CONTENT_URI + "/" + PATH

    const val COLUMN_CURRENT_TIME_ZONE = "current_time_zone"
    const val COLUMN_DEFAULT_TIME_ZONE = "default_time_zone"
    const val COLUMN_TIME_ZONES = "time_zones"
    /**
     * The constant is named TIME_FORMAT, but its column string is time_format_24.
     */
    const val COLUMN_TIME_FORMAT = "time_format_24"

    val ALL_COLUMNS = arrayOf(
        COLUMN_CURRENT_TIME_ZONE,
        COLUMN_DEFAULT_TIME_ZONE,
        COLUMN_TIME_ZONES,
        COLUMN_TIME_FORMAT
    )

    const val PERMISSION_RT_SYSTEM_DATE_TIME = "ru.rt.services.permission.STB_SYSTEM_DATE_TIME"
}
