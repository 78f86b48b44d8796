package ru.rt.itv.stb.services.api.contentprovider.contracts

object DisplayContract {
    const val PATH = "Display"
    const val CONTENT_URI = "content://" + Contract.AUTHORITY + "/" + PATH

    const val COLUMN_TV_NAME = "name"
    const val COLUMN_TV_PREFERRED_MODE = "preferred_mode"

    val ALL_COLUMNS = arrayOf(
        COLUMN_TV_NAME,
        COLUMN_TV_PREFERRED_MODE
    )

    const val PERMISSION_RT_READ_DISPLAY_PROPERTIES = "ru.rt.services.permission.READ_DISPLAY_PROPERTIES"
}
