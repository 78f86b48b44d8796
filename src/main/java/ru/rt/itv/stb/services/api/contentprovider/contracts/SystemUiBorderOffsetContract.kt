package ru.rt.itv.stb.services.api.contentprovider.contracts

object SystemUiBorderOffsetContract {
    const val PATH = "BorderOffset"
    const val CONTENT_URI = SystemUiContract.CONTENT_URI + "/" + PATH

    const val COLUMN_BORDER_OFFSET = "border_offset"

    val ALL_COLUMNS = arrayOf(COLUMN_BORDER_OFFSET)
}
