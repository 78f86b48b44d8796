package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppsInfoProviderImpl(private val contentResolver: ContentResolver): IAppsInfoProvider {

    override suspend fun clearAppCache(packageName: String) = deletePackageValue(packageName, "cache")

    override suspend fun forceStopApp(packageName: String) = updatePackageValue(packageName, "stop", ContentValues())

    override suspend fun clearAppData(packageName: String) = deletePackageValue(packageName, "data")
    
    private suspend fun deletePackageValue(packageName: String, columnName: String): Boolean = withContext(Dispatchers.IO){
        // Exceptions from the resolver pass straight to the caller here, without the stack trace
        // print used on the update path.
        return@withContext delete(joinUriPath(packageName, columnName)) == 1
    }

    private suspend fun updatePackageValue(packageName: String, columnName: String, values: ContentValues): Boolean = withContext(Dispatchers.IO){
        return@withContext try {
            update(joinUriPath(packageName, columnName), values) == 1
        } catch (e: Throwable) {
            e.printStackTrace()
            // The exception is rethrown after printing, so false means only that the provider
            // reported a row count other than 1.
            throw e
        }
    }

    private fun joinUriPath(vararg segments: String): Uri = Uri.parse("content://rtservices/apps").buildUpon().apply {
        for (segment in segments) {
            appendEncodedPath(segment)
        }
    }.build()

    private fun delete(uri: Uri, where: String? = null, selectionArgs: Array<String>? = null): Int {
        return contentResolver.delete(
            uri,
            where,
            selectionArgs
        )
    }
    
    private fun update(uri: Uri, values: ContentValues, where: String? = null, selectionArgs: Array<String>? = null): Int {
        return contentResolver.update(uri,values,where,selectionArgs)
    }
}
