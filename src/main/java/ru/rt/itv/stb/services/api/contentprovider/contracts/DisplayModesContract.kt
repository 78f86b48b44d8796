package ru.rt.itv.stb.services.api.contentprovider.contracts

object DisplayModesContract {
    const val PATH = "SupportedModes"
    const val CONTENT_URI = DisplayContract.CONTENT_URI + "/" + PATH

    const val COLUMN_MODE = "mode"

    val ALL_COLUMNS = arrayOf(COLUMN_MODE)
}
