package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of [IHardwareInfoProvider] interface.
 */
class HardwareInfoProviderImpl(private val contentResolver: ContentResolver) :
    IHardwareInfoProvider {
    override suspend fun getSocModel(): String? = queryField("soc_model")

    override suspend fun getSocSerial(): String? = queryField("soc_serial")

    override suspend fun getSerialNumber(): String? = queryField("serial_number")

    override suspend fun getPcbaSn(): String? = queryField("pcba_sn")

    /**
     * Non-numeric text maps to null, so "3" gives 3 and "v3" gives null.
     */
    override suspend fun getRevision(): Int? = queryField("revision")?.toIntOrNull()

    override suspend fun getDeviceMac(): String? = queryField("mac")

    override suspend fun getOdmId(): String? = queryField("odm_id")

    override suspend fun getOui(): String? = queryField("oui")
      
    override suspend fun getVendorManufacturer(): String? = queryField("vendor_manufacturer")

    private suspend fun queryField(field: String): String? = withContext(Dispatchers.IO) {
        return@withContext try {
            val uri = Uri.parse("content://rtservices/Device/Hardware/$field")
            // The field name serves both as the last URI segment and as the column read from the
            // result.
            contentResolver.query(uri, null, null, null, null)?.use { cursor -> cursor.getValue(field) }
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Can not get field", e)
            null
        }
    }

    private fun Cursor.getValue(value: String) : String? {
        if(!moveToFirst()) return null
        // A missing column makes getColumnIndexOrThrow raise IllegalArgumentException, which
        // queryField logs and turns into null.
        return getString(getColumnIndexOrThrow(value))
    }

}

private const val TAG = "HardwareInfoProviderImpl"
