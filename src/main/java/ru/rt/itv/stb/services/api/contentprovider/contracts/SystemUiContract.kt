package ru.rt.itv.stb.services.api.contentprovider.contracts

object SystemUiContract {
    const val PATH = "Ui"
    /**
     * Parent of AspectRatio and BorderOffset. The permission below has no RT_ prefix in its
     * constant name, unlike the others.
     */
    const val CONTENT_URI = SystemContract.CONTENT_URI + "/" + PATH

    const val PERMISSION_WRITE_DISPLAY_SETTINGS = "ru.rt.services.permission.WRITE_DISPLAY_SETTINGS"
}
