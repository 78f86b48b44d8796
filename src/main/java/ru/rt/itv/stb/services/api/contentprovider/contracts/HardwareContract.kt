package ru.rt.itv.stb.services.api.contentprovider.contracts

object HardwareContract {
    const val PATH = "Hardware"
    const val CONTENT_URI = "content://" + Contract.AUTHORITY + "/" + DeviceContract.PATH + "/" + PATH

    const val COLUMN_SOC_MODEL = "soc_model"
    const val COLUMN_SOC_SERIAL = "soc_serial"
    const val COLUMN_SERIAL_NUMBER = "serial_number"
    const val COLUMN_PCBA_SN = "pcba_sn"
    const val COLUMN_REVISION = "revision"
    const val COLUMN_MAC = "mac"
    const val COLUMN_ODM_ID = "odm_id"
    const val COLUMN_OUI = "oui"
    const val COLUMN_VENDOR_MANUFACTURER = "vendor_manufacturer"

    /**
     * Lists all nine hardware columns in declaration order. It is a single array instance shared
     * by every caller, so writing into it changes it for everyone.
     */
    val ALL_COLUMNS = arrayOf(
        COLUMN_SOC_MODEL,
        COLUMN_SOC_SERIAL,
        COLUMN_SERIAL_NUMBER,
        COLUMN_PCBA_SN,
        COLUMN_REVISION,
        COLUMN_MAC,
        COLUMN_ODM_ID,
        COLUMN_OUI,
        COLUMN_VENDOR_MANUFACTURER
    )
}
