package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.rt.itv.stb.services.api.contentprovider.entity.StorageVolume

internal class StorageProviderImpl(private val contentResolver: ContentResolver) : IStorageProvider {

    override suspend fun getStorages(): List<StorageVolume> = withContext(Dispatchers.IO) {
        try {
            val cursor =
                contentResolver.query(
                    Uri.parse("content://rtservices/Storage"),
                    null,
                    null,
                    null,
                    null,
                )
            // use closes the cursor once mapping ends, even if mapping throws; a null cursor from
            // query gives an empty list.
            cursor?.use(::asStorageVolumes) ?: emptyList()
        } catch (exc: Throwable) {
            Log.e(TAG, "Failed to get storages", exc)
            emptyList()
        }
    }

    @Suppress("MagicNumber")
    private fun asStorageVolumes(cursor: Cursor): List<StorageVolume> {
        // cursor.count only presizes the list; rows skipped below leave the result shorter.
        val result = ArrayList<StorageVolume>(cursor.count)

        while (cursor.moveToNext()) {
            val id = cursor.readString("id")
            val name = cursor.readString("name").orEmpty()
            // A missing value becomes 0, but non-numeric text throws NumberFormatException, which
            // the catch in getStorages turns into an empty list for the whole query.
            val totalCapacity = cursor.readString("total_capacity_bytes")?.toLong() ?: 0L
            val available = cursor.readString("available_bytes")?.toLong() ?: 0L
            val path = cursor.readString("path")
            val storageType = cursor.readString("storage_type")

            val usb =
                if (id == null || path == null || storageType == null) {
                    Log.w(TAG, "Unable to add storage record")
                    // A row missing id, path or storage_type is logged and skipped, so the other
                    // rows are still returned.
                    continue
                } else {
                    // valueOf throws IllegalArgumentException for a storage_type not matching a
                    // StorageType constant name, which empties the whole result.
                    StorageVolume(
                        id,
                        name,
                        totalCapacity,
                        available,
                        path,
                        StorageVolume.StorageType.valueOf(storageType),
                    )
                }

            result.add(usb)
        }

        return result
    }

    override suspend fun ejectStorage(id: String): Boolean = try {
        updateField("content://rtservices/Storage", "storage_eject_id", id)
    } catch (exc: Throwable) {
        Log.e(TAG, "Failed to set eject storage id", exc)
        false
    }

    override suspend fun formatStorage(id: String): Boolean = try {
        updateField("content://rtservices/Storage", "storage_format_id", id)
    } catch (exc: Throwable) {
        Log.e(TAG, "Failed to set format storage id", exc)
        false
    }

    // Succeeds only when exactly one row was updated.
    private suspend fun updateField(table: String, field: String, value: String): Boolean =
        withContext(Dispatchers.IO) {
            val contentValues = ContentValues()
            contentValues.put(field, value)
            // update returns the number of rows changed, so 0 or 2 rows both give false.
            contentResolver.update(Uri.parse(table), contentValues, null, null) == 1
        }

    companion object {
        private const val TAG = "StorageProviderImpl"
    }
}
