/*
 * Reads and writes named system properties through a content provider, running every query, update
 * and delete on the IO dispatcher. Reads put a comma-joined list of names in the URI path and
 * collect the "value" column of each returned row in row order. getAllProperties queries the bare
 * URI and maps "name" to "value". Typed getters parse the string result and fall back to a default
 * when it is missing or unparsable, and writing a null value deletes the property.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SystemPropertiesProviderImpl(
    private val contentResolver: ContentResolver
) : ISystemPropertiesProvider {

    override suspend fun getProperty(name: String): String? {
        // Only the first returned row is used, so if the provider returns no rows the result is
        // null.
        return getProperties(arrayOf(name)).firstOrNull()
    }

    override suspend fun getProperty(name: String, defaultValue: String?): String? {
        return getProperty(name) ?: defaultValue
    }

    override suspend fun getProperties(names: Array<out String>): List<String> {
        return getProperties(names.toList())
    }

    override suspend fun getProperties(names: List<String>): List<String> {
        // Returns early without querying; an empty list would otherwise build a URI that ends in a
        // slash with no names after it.
        if (names.isEmpty()) return emptyList()

        return withContext(Dispatchers.IO) {
            val uri = buildPropertiesUri(names)
            val cursor = contentResolver.query(uri, null, null, null, null)
            // A null cursor gives an empty list, and use closes the cursor even if reading throws.
            cursor?.use(::readProperties).orEmpty()
        }
    }

    private fun readProperties(cursor: Cursor): List<String> {
        val valueColumn = cursor.getColumnIndexOrThrow(COLUMN_VALUE)
        // The row count only sets the list's capacity. Values line up with the requested names by
        // row order alone.
        return buildList(cursor.count) {
            while (cursor.moveToNext()) {
                add(cursor.getString(valueColumn))
            }
        }
    }

    override suspend fun getPropertyInt(name: String): Int? {
        // A value such as "abc" or "" parses to null.
        return getProperty(name)?.toIntOrNull()
    }

    override suspend fun getPropertyInt(name: String, defaultValue: Int): Int {
        return getPropertyInt(name) ?: defaultValue
    }

    override suspend fun getPropertyBool(name: String): Boolean? {
        // Only the exact strings "true" and "false" parse, so "1" or "TRUE" gives null and the
        // caller's default applies.
        return getProperty(name)?.toBooleanStrictOrNull()
    }

    override suspend fun getPropertyBool(name: String, defaultValue: Boolean): Boolean {
        return getPropertyBool(name) ?: defaultValue
    }

    override suspend fun getAllProperties(): Map<String, String> {
        return withContext(Dispatchers.IO) {
            val uri = Uri.parse(PROPERTIES_URI)
            val cursor = contentResolver.query(uri, null, null, null, null)
            cursor?.use(::readPropertiesMap).orEmpty()
        }
    }

    private fun readPropertiesMap(cursor: Cursor): Map<String, String> {
        val nameColumn = cursor.getColumnIndexOrThrow(COLUMN_NAME)
        val valueColumn = cursor.getColumnIndexOrThrow(COLUMN_VALUE)
        // If the same name appears in more than one row, the last row's value is kept.
        return HashMap<String, String>(cursor.count).apply {
            while (cursor.moveToNext()) {
                val name: String = cursor.getString(nameColumn)
                val value: String = cursor.getString(valueColumn)
                put(name, value)
            }
        }
    }

    override suspend fun setPropertyInt(name: String, value: Int?): Int {
        return setProperty(name, value?.toString())
    }

    override suspend fun setPropertyBool(name: String, value: Boolean?): Int {
        return setProperty(name, value?.toString())
    }

    override suspend fun setProperty(name: String, value: String?): Int {
        if (value == null) {
            // A null value is written as a delete, and the delete's row count is returned.
            return clearProperties(arrayOf(name))
        }

        return withContext(Dispatchers.IO) {
            val values = ContentValues(1).apply {
                // The property name becomes the ContentValues key, and the update goes to the base
                // URI rather than to a per-name path.
                put(name, value)
            }
            val uri = Uri.parse(PROPERTIES_URI)
            contentResolver.update(uri, values, null, null)
        }
    }

    override suspend fun clearProperties(names: Array<out String>): Int {
        return clearProperties(names.toList())
    }

    override suspend fun clearProperties(names: List<String>): Int {
        if (names.isEmpty()) return 0

        return withContext(Dispatchers.IO) {
            val uri = buildPropertiesUri(names)
            contentResolver.delete(uri, null, null)
        }
    }

    private fun buildPropertiesUri(names: List<String>): Uri {
        return Uri.parse("$PROPERTIES_URI/${names.joinToString(separator = ",")}")
    }

    private companion object {
        const val PROPERTIES_URI = "content://rtservices/SystemProperties"
        const val COLUMN_NAME = "name"
        const val COLUMN_VALUE = "value"
    }

}
