/*
 * Reads and writes HDMI output settings and connected-TV display details through a
 * ContentResolver, using three content URIs. Each public getter runs a query helper inside
 * safeGetField, which logs any Throwable and returns null; the getter then falls back to a default
 * such as an empty list, -1 or false. The query helpers switch to Dispatchers.IO, open a cursor
 * over the whole URI with no projection or selection, and read the first row. For supported modes
 * they read every row. Setters send one ContentValues entry through updateField inside
 * safeUpdateField.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.rt.itv.stb.services.api.contentprovider.entity.DisplayMode

class StbHdmiProviderImpl(
    private val contentResolver: ContentResolver
) : IStbHdmiProvider {

    override suspend fun getConnectedTvName(): String? =
        safeGetField {
            queryField(TV_DISPLAY_TABLE, NAME_KEY)
        }

    override suspend fun getConnectedTvPreferredDisplayMode(): DisplayMode? =
        safeGetField("Incorrect display mode") {
            // A missing cursor, empty result or null column is passed as an empty string to
            // DisplayMode.fromString. Any exception, including one from parsing, is logged with
            // this message and turns the result into null.
            DisplayMode.fromString(queryField(TV_DISPLAY_TABLE, PREFERRED_MODE_KEY) ?: "")
        }

    override suspend fun getConnectedTvSupportedDisplayModes(): List<DisplayMode> =
        safeGetField {
            // If any single mode string throws while mapping, the whole list becomes empty, not
            // just that entry.
            queryMultiRowField(SUPPORTED_DISPLAY_MODES_TABLE, MODE_KEY)
                .map { DisplayMode.fromString(it) }
        } ?: emptyList()

    override suspend fun getStbCurrentOutputMode(): DisplayMode? =
        safeGetField {
            DisplayMode.fromString(queryField(STB_HDMI_TABLE, CURRENT_MODE_KEY) ?: "")
        }

    override suspend fun setStbCurrentOutputMode(mode: DisplayMode) {
        safeUpdateField { updateField(STB_HDMI_TABLE, CURRENT_MODE_KEY, mode.toString()) }
    }

    override suspend fun getStbHdmiStatus(): Int =
        safeGetField {
            // Returns -1 when there is no cursor, when the result has no rows, or when the query
            // fails.
            queryIntField(STB_HDMI_TABLE, STATUS_KEY)
        } ?: INVALID

    override suspend fun getUsePreferredMode(): Boolean =
        safeGetField {
            // toBoolean gives true only for "true", ignoring case. Any other text, or a missing
            // value, gives false.
            queryField(STB_HDMI_TABLE, USE_PREFERRED_KEY)
                ?.run { toBoolean() }
                ?: false
        } ?: false

    override suspend fun setUsePreferredMode(mode: Boolean) {
        safeUpdateField {
            updateField(STB_HDMI_TABLE, USE_PREFERRED_KEY, mode.toString())
        }
    }

    private suspend fun updateField(table: String, field: String, mode: String) {
        withContext(Dispatchers.IO) {
            // The selection is null, so the provider decides which rows change. The updated-row
            // count is ignored.
            contentResolver.update(
                Uri.parse(table),
                ContentValues().apply { put(field, mode) },
                null, null
            )
        }
    }


    private suspend fun queryField(table: String, key: String): String? = withContext(Dispatchers.IO) {
        val cursor = contentResolver.query(Uri.parse(table), null, null, null, null)
        // use closes the cursor even when getColumnIndexOrThrow throws for an absent column. That
        // exception still reaches safeGetField.
        cursor?.use { it.getStringValue(key) }
    }

    private suspend fun queryIntField(table: String, key: String): Int = withContext(Dispatchers.IO) {
        val cursor = contentResolver.query(Uri.parse(table), null, null, null, null)
        cursor?.use { it.getIntValue(key) } ?: INVALID
    }

    private suspend fun queryMultiRowField(table: String, key: String): List<String> = withContext(Dispatchers.IO) {
        val cursor = contentResolver.query(Uri.parse(table), null, null, null, null)
        cursor?.use { it.getValueList(key) } ?: emptyList()
    }

    private fun Cursor.getStringValue(key: String): String? {
        return if (moveToFirst()) {
            getString(getColumnIndexOrThrow(key))
        } else null
    }

    private fun Cursor.getIntValue(key: String): Int {
        return if (moveToFirst()) {
            getInt(getColumnIndexOrThrow(key))
        } else INVALID
    }

    /**
     * Collects the column from the first row through the last, in cursor order. A result with no
     * rows gives an empty list.
     */
    private fun Cursor.getValueList(key: String): List<String> {
        if (moveToFirst()) {
            val columnIndex = getColumnIndexOrThrow(key)
            val items = LinkedList<String>()
            do {
                items += getString(columnIndex)
            } while (moveToNext())
            return items
        }
        return emptyList()
    }

    /**
     * Being inline lets the block call suspend helpers from the suspending getters that use it.
     */
    private inline fun <T> safeGetField(message: String = "Failed to get a field", block: () -> T?): T? =
        try {
            block()
        } catch (e: Throwable) {
            Log.e(TAG, message, e)
            null
        }

    // Update failures are logged and go no further.
    private inline fun safeUpdateField(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to update a field", e)
        }
    }

    companion object {
        /**
         * Marks an unavailable HDMI status.
         */
        private const val INVALID = -1
        private const val TAG = "StbHdmiProviderImpl"
        private const val STB_HDMI_TABLE = "content://rtservices/StbHdmi"
        private const val TV_DISPLAY_TABLE = "content://rtservices/Display"
        private const val SUPPORTED_DISPLAY_MODES_TABLE = "content://rtservices/Display/SupportedModes"
        private const val NAME_KEY = "name"
        private const val PREFERRED_MODE_KEY = "preferred_mode"
        private const val MODE_KEY = "mode"
        private const val CURRENT_MODE_KEY = "current_mode"
        private const val STATUS_KEY = "status"
        private const val USE_PREFERRED_KEY = "use_preferred"
    }
}
