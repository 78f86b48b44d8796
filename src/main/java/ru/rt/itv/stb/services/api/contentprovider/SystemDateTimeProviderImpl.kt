/*
 * Reads and writes date and time settings through a ContentResolver against a single content URI.
 * Each public method wraps a private query or update helper in runCatching, so failures are logged
 * and then become null, an empty list, false or no effect. The helpers switch to Dispatchers.IO
 * and read only the first row of the returned cursor.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.rt.itv.stb.services.api.contentprovider.entity.TimeZone

class SystemDateTimeProviderImpl(private val contentResolver: ContentResolver) :
    ISystemDateTimeProvider {
    companion object {
        private const val TAG = "SystemDateTimeProviderImpl"
    }

    override suspend fun getTimeZone(): TimeZone? {
        // toTimeZoneId runs inside runCatching here, so a failure while converting is also logged
        // and returns null.
        return runCatching {
            queryField(
                table = "content://rtservices/System/DateTime",
                name = "current_time_zone"
            )?.let { TimeZone.toTimeZoneId(it) }
        }.onFailure {
            Log.e(TAG, "Failed to get current time zone", it)
        }.getOrNull()
    }

    override suspend fun getDefaultTimeZone(): TimeZone? {
        return runCatching {
            queryField(
                table = "content://rtservices/System/DateTime",
                name = "default_time_zone"
            )
        }.onFailure {
            Log.e(TAG, "Failed to get default time zone", it)
        }.getOrNull()?.let { TimeZone.toTimeZoneId(it) }
    }

    override suspend fun setTimeZone(timeZone: TimeZone) {
        runCatching {
            updateField(
                table = "content://rtservices/System/DateTime",
                field = "current_time_zone",
                value = timeZone.id
            )
        }.onFailure {
            Log.e(TAG, "Failed to set time zone", it)
        }
    }

    override suspend fun getTimeZones(): List<TimeZone> {
        return runCatching {
            queryStringArrayField(
                table = "content://rtservices/System/DateTime",
                column = "time_zones"
            )
        }.onFailure {
            Log.e(TAG, "Failed to get time zones", it)
        }.getOrNull().orEmpty().mapNotNull {
            TimeZone.toTimeZoneId(it)
        }
    }

    override suspend fun is24TimeFormatEnabled(): Boolean {
        return runCatching {
            queryField(
                table = "content://rtservices/System/DateTime",
                name = "time_format_24"
            )?.toBoolean()
        }.onFailure {
            Log.e(TAG, "Failed to get 24 hours time format state", it)
        }.getOrNull() ?: false
    }

    override suspend fun set24TimeFormatEnabled(enable: Boolean) {
        runCatching {
            updateField(
                table = "content://rtservices/System/DateTime",
                field = "time_format_24",
                value = enable.toString()
            )
        }.onFailure {
            Log.e(TAG, "Failed to set time format", it)
        }
    }

    private suspend fun updateField(table: String, field: String, value: String) {
        withContext(Dispatchers.IO) {
            val values = ContentValues()
            values.put(field, value)
            // The selection and its arguments are null, so the update targets the whole URI. The
            // returned row count is ignored.
            contentResolver.update(Uri.parse(table), values, null, null)
        }
    }

    private suspend fun queryField(table: String, name: String): String? {
        return withContext(Dispatchers.IO) {
            // A null cursor or an empty cursor gives null. use closes the cursor in both cases.
            contentResolver.query(Uri.parse(table), null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.readString(name) else null
            }
        }
    }

    // The column holds a comma-separated list; entries are trimmed.
    private suspend fun queryStringArrayField(table: String, column: String): List<String> {
        return withContext(Dispatchers.IO) {
            // Both a null cursor and a null result from the block become emptyList, so an absent
            // value reads the same as an empty one. For example, "A, B" gives ["A", "B"].
            contentResolver.query(Uri.parse(table), null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.readArray(column, ",")?.map { it.trim() }
                } else {
                    null
                }
            } ?: emptyList()
        }
    }
}
