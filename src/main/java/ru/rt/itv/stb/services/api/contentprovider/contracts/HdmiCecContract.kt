package ru.rt.itv.stb.services.api.contentprovider.contracts

object HdmiCecContract {
    const val PATH = "Cec"
    const val CONTENT_URI = "content://" + Contract.AUTHORITY + "/" + PATH

    const val COLUMN_ENABLE = "enable"

    const val PERMISSION_RT_HDMI_CEC = "ru.rt.services.permission.HDMI_CEC"
}
