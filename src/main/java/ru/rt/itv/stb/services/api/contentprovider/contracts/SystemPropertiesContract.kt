package ru.rt.itv.stb.services.api.contentprovider.contracts

object SystemPropertiesContract {
    const val PATH = "SystemProperties"
    const val CONTENT_URI = "content://" + Contract.AUTHORITY + "/" + PATH

    const val COLUMN_PROPERTY_NAME = "name"
    const val COLUMN_PROPERTY_VALUE = "value"

    /**
     * Several property names or values share one string, separated by ",".
     */
    const val PROPERTY_SEPARATOR = ","

    const val PERMISSION_RT_READ_PROPERTIES = "ru.rt.services.permission.READ_SYSTEM_PROPERTIES"
    
    const val PERMISSION_RT_WRITE_PROPERTIES = "ru.rt.services.permission.WRITE_SYSTEM_PROPERTIES"
}
