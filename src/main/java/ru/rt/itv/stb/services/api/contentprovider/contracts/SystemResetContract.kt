package ru.rt.itv.stb.services.api.contentprovider.contracts

object SystemResetContract {
    const val PATH = "Reset"
    const val CONTENT_URI = SystemContract.CONTENT_URI + "/" + PATH

    const val COLUMN_RESET_TYPE = "reset_type"

    const val PERMISSION_RT_SYSTEM_RESET = "ru.rt.services.permission.STB_SYSTEM_RESET"
}
