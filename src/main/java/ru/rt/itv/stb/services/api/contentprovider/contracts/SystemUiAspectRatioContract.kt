package ru.rt.itv.stb.services.api.contentprovider.contracts

object SystemUiAspectRatioContract {
    const val PATH = "AspectRatio"
    const val CONTENT_URI = SystemUiContract.CONTENT_URI + "/" + PATH

    const val COLUMN_ASPECT_RATIO_SUPPORTED = "aspect_ratio_supported"
    const val COLUMN_ASPECT_RATIO = "aspect_ratio"

    val ALL_COLUMNS = arrayOf(
        COLUMN_ASPECT_RATIO,
        COLUMN_ASPECT_RATIO_SUPPORTED
    )
}
