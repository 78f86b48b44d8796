package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

/**
 * Provides system properties operations through ContentProvider interface
 */
interface ISystemPropertiesProvider {

    /**
     * Gets a system property value converted to an [Int]
     */
    suspend fun getPropertyInt(name: String): Int?
    /**
     * Overload that takes an explicit fallback value alongside the property name.
     */
    suspend fun getPropertyInt(name: String, default: Int): Int

    /**
     * Gets a system property value converted to a [Boolean]
     */
    suspend fun getPropertyBool(name: String): Boolean?
    suspend fun getPropertyBool(name: String, default: Boolean): Boolean

    /**
     * Gets a system property value.
     * Returns null if key not found
     */
    suspend fun getProperty(name: String): String?
    suspend fun getProperty(name: String, default: String?): String?

    /**
     * Gets a values for the specified system property keys.
     * Result values set at the matching position as corresponding keys
     */
    suspend fun getProperties(names: List<String>): List<String>
    /**
     * Array<out String> accepts any String array, including one forwarded from a vararg, without
     * converting it to a List first.
     */
    suspend fun getProperties(names: Array<out String>): List<String>

    /**
     * Gets all system properties
     */
    suspend fun getAllProperties(): Map<String, String>

    /**
     * Sets a system property by its key
     */
    suspend fun setProperty(name: String, value: String?): Int

    /**
     * Sets an [Int] value in system property.
     * If [value] is set to null then delete the property
     */
    suspend fun setPropertyInt(name: String, value: Int?): Int

    /**
     * Sets an [Boolean] value in system property.
     * If [value] is set to null then delete the property
     */
    suspend fun setPropertyBool(name: String, value: Boolean?): Int

    /**
     * Resets system properties by their keys
     */
    suspend fun clearProperties(names: List<String>): Int
    /**
     * Array counterpart of the List overload above, taking the same out-projected array type.
     */
    suspend fun clearProperties(names: Array<out String>): Int

    /**
     * Factory that hands back the interface type, so callers never depend on
     * SystemPropertiesProviderImpl directly.
     */
    companion object {

        /**
         * Returns an implementation of [ISystemPropertiesProvider] using
         * the provided [ContentResolver]
         */
        fun create(contentResolver: ContentResolver): ISystemPropertiesProvider =
            SystemPropertiesProviderImpl(contentResolver)
    }
}
