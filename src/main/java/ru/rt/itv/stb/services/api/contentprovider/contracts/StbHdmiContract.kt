package ru.rt.itv.stb.services.api.contentprovider.contracts

object StbHdmiContract {
    const val PATH = "StbHdmi"
    const val CONTENT_URI = "content://" + Contract.AUTHORITY + "/" + PATH

    const val COLUMN_CURRENT_MODE = "current_mode"
    const val COLUMN_STATUS = "status"
    const val COLUMN_USE_PREFERRED = "use_preferred"

    val ALL_COLUMNS = arrayOf(
        COLUMN_CURRENT_MODE,
        COLUMN_STATUS,
        COLUMN_USE_PREFERRED
    )

    const val PERMISSION_RT_HDMI = "ru.rt.services.permission.STB_HDMI"
}
