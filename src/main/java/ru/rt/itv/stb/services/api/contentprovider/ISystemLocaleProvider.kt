package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

import java.util.Locale

/**
 * Provides system locale operations through ContentProvider interface
 */
interface ISystemLocaleProvider {

    /**
     * Gets a locale set in the system
     */
    suspend fun getCurrentLocale(): Locale?

    /**
     * Gets a list of supported by the system locales
     */
    suspend fun getSupportedLocales(): List<Locale>?

    /**
     * Sets a system locale
     */
    suspend fun setLocale(locale: Locale)

    /**
     * Factory that keeps callers on the interface; the implementation class behind it can change
     * without touching them.
     */
    companion object {

        /**
         * Returns an implementation of [ISystemLocaleProvider] using
         * the provided [ContentResolver]
         */
        fun create(resolver: ContentResolver): ISystemLocaleProvider =
            SystemLocaleProviderImpl(resolver)
    }
}
