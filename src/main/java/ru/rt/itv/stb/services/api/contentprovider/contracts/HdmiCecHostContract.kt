package ru.rt.itv.stb.services.api.contentprovider.contracts

object HdmiCecHostContract {
    const val PATH = "Host"
    const val CONTENT_URI = HdmiCecContract.CONTENT_URI + "/" + PATH

    const val COLUMN_ID = "id"
    const val COLUMN_DEVICE_TYPE = "device_type"
    const val COLUMN_PHYSICAL_ADDRESS = "physical_address"
    const val COLUMN_LOGICAL_ADDRESS = "logical_address"
    const val COLUMN_DEVICE_POWER_STATE = "device_power_state"
    const val COLUMN_DISPLAY_NAME = "display_name"
    const val COLUMN_VENDOR_ID = "vendor_id"
    const val COLUMN_CEC_VERSION = "cec_version"

    /**
     * Eight names in declaration order, each string equal to the same-named constant in
     * HdmiCecDevicesContract.
     */
    val ALL_COLUMNS = arrayOf(
        COLUMN_ID,
        COLUMN_DEVICE_TYPE,
        COLUMN_PHYSICAL_ADDRESS,
        COLUMN_LOGICAL_ADDRESS,
        COLUMN_DEVICE_POWER_STATE,
        COLUMN_DISPLAY_NAME,
        COLUMN_VENDOR_ID,
        COLUMN_CEC_VERSION
    )
}
