/*
 * Reads and writes the screen border offset and aspect ratio through a content provider, with each
 * value held as a string in one column. Getters query the Ui URI, take the named column of the
 * first row and parse it. Setters turn the value into a string and update a more specific sub-path
 * URI. All provider calls run on Dispatchers.IO, and every public method catches any Throwable,
 * logs it and returns null, false or nothing.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.rt.itv.stb.services.api.contentprovider.entity.AspectRatio

/**
 * Default implementation of [ISystemUiProvider] that uses [ContentResolver] to retrieve and update data.
 */
class SystemUiProviderImpl(
    private val contentResolver: ContentResolver
) : ISystemUiProvider {

    companion object {
        private const val TAG = "SystemUiProviderImpl"
    }

    override suspend fun getCurrentBorderOffset(): Rect? {
        return try {
            // The provider string must be in flattenToString form, such as "10 20 30 40" for
            // setBorderOffset(10, 20, 30, 40); any other text parses to null.
            queryField("content://rtservices/System/Ui", "border_offset")?.let(Rect::unflattenFromString)
        } catch (ex: Throwable) {
            Log.e(TAG, "Failed to get current border offset", ex)
            null
        }
    }

    override suspend fun setBorderOffset(left: Int, top: Int, right: Int, bottom: Int) {
        try {
            val value = Rect(left, top, right, bottom).flattenToString()
            updateField("content://rtservices/System/Ui/BorderOffset", "border_offset", value)
        } catch (ex: Throwable) {
            Log.e(TAG, "Failed to set border offset", ex)
        }
    }

    override suspend fun isAspectRatioSetupSupported(): Boolean {
        return try {
            // toBoolean is true only for "true" in any letter case, so any other text or a missing
            // value gives false.
            queryField("content://rtservices/System/Ui", "aspect_ratio_supported")?.toBoolean() ?: false
        } catch (ex: Throwable) {
            Log.e(TAG, "Failed to check if aspect ratio setup supported", ex)
            false
        }
    }

    override suspend fun setAspectRatio(aspectRatio: AspectRatio) {
        try {
            // The enum constant name is written here and read back with valueOf, so both sides
            // must use the same names.
            updateField("content://rtservices/System/Ui/AspectRatio", "aspect_ratio", aspectRatio.name)
        } catch (ex: Throwable) {
            Log.e(TAG, "Failed to set aspect ratio", ex)
        }
    }

    override suspend fun getCurrentAspectRatio(): AspectRatio? {
        return try {
            // An unknown name makes valueOf throw, which the catch turns into null.
            queryField("content://rtservices/System/Ui", "aspect_ratio")?.let(AspectRatio::valueOf)
        } catch (ex: Throwable) {
            Log.e(TAG, "Failed to get current aspect ratio", ex)
            null
        }
    }

    private suspend fun updateField(
        table: String,
        field: String,
        value: String
    ) {
        withContext(Dispatchers.IO) {
            val contentValues = ContentValues()
            contentValues.put(field, value)

            // With no selection, the URI alone picks the target, and the returned row count is
            // ignored.
            contentResolver.update(
                Uri.parse(table),
                contentValues,
                null,
                null
            )
        }
    }

    private fun getStringValue(cursor: Cursor, value: String): String? {
        // An empty cursor is treated the same as a missing value.
        if (!cursor.moveToFirst()) return null
        // A missing column throws here, and the caller's catch handles it.
        return cursor.getString(cursor.getColumnIndexOrThrow(value))
    }

    private suspend fun queryField(table: String, name: String): String? {
        return withContext(Dispatchers.IO) {
            contentResolver.query(
                Uri.parse(table),
                null,
                null,
                null,
                null
            )?.use { cursor -> getStringValue(cursor, name) }
        }
    }
}
