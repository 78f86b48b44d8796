/*
 * Requests a system reset by writing a reset type into a content provider through the
 * ContentResolver; any error is logged and not passed to the caller.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.rt.itv.stb.services.api.contentprovider.entity.ResetType

class SystemResetProviderImpl(private val contentResolver: ContentResolver) : ISystemResetProvider {

    override suspend fun reset(resetType: ResetType) {
        try {
            // The enum constant's name, not its ordinal, is the value that gets stored.
            updateField("content://rtservices/System/Reset", "reset_type", resetType.name)
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to set reset type", e)
        }
    }

    private suspend fun updateField(table: String, field: String, value: String) {
        // Runs the blocking provider call off the caller's thread.
        withContext(Dispatchers.IO) {
            ContentValues().apply {
                put(field, value)
                // With null selection and arguments, the provider alone decides which rows this
                // URI updates.
                contentResolver.update(Uri.parse(table), this, null, null)
            }
        }
    }

    companion object {
        private const val TAG = "SystemResetProviderImpl"
    }
}
