package ru.rt.itv.stb.services.api.contentprovider.contracts

import java.util.Locale

object SystemLocaleContract {
    const val PATH = "Locale"
    const val CONTENT_URI = SystemContract.CONTENT_URI + "/" + PATH

    const val COLUMN_CURRENT_LOCALE = "current_system_locale"
    const val COLUMN_SYSTEM_SUPPORTED_LOCALES = "system_locales"

    /**
     * Accepts exactly two #-separated parts. en#US gives Locale(en, US), while en, an empty string
     * or en#US#x gives null. en# passes as well, because split keeps the trailing empty part,
     * giving an empty country.
     */
    fun stringToLocale(locale: String) : Locale? {
        var list: List<String>? = locale.split(DELIMITER)

        if (list?.size != 2) {
            list = null
        }
        return list?.let { Locale(it[0], it[1]) }
    }

    fun localeToString(locale: Locale) =
        locale.language + DELIMITER + locale.country

    private const val DELIMITER = "#"

    val ALL_COLUMNS = arrayOf(
        COLUMN_CURRENT_LOCALE,
        COLUMN_SYSTEM_SUPPORTED_LOCALES
    )

    const val PERMISSION_RT_SYSTEM_LOCALE = "ru.rt.services.permission.STB_SYSTEM_LOCALE"
}
