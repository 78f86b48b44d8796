/*
 * Wraps a ContentResolver to list network interfaces, read and write one interface's
 * configuration, and watch the network URI for changes. Reads run on Dispatchers.IO inside
 * runCatching, so a failure is logged and becomes an empty list or null instead of being thrown.
 * Writes are not wrapped, so exceptions from update reach the caller. Change events come from a
 * callbackFlow that keeps a ContentObserver registered only while the flow is collected.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

import ru.rt.itv.stb.services.api.contentprovider.contracts.NetworkContract
import ru.rt.itv.stb.services.api.contentprovider.entity.Iface
import ru.rt.itv.stb.services.api.contentprovider.entity.NetworkConfiguration
import ru.rt.itv.stb.services.api.contentprovider.entity.toContentValues

/**
 * Provides network configuration operations through ContentProvider interface
 */
class NetworkProvider(private val contentResolver: ContentResolver) : INetworkProvider {

    override suspend fun getIfaces(): List<Iface> {
        return runCatching {
            withContext(Dispatchers.IO) {
                // A null cursor and a null conversion result both end as an empty list, so callers
                // cannot tell "no interfaces" from "provider returned nothing".
                contentResolver.query(Uri.parse("content://rtservices/network"), null, null, null, null)
                    ?.use { cursor: Cursor? ->
                    return@use cursor?.asIfacesList() ?: emptyList()
                } ?: emptyList()
            }
        }.getOrElse {
            Log.e(TAG, "Failed to get ifaces", it)
            emptyList()
        }
    }

    override fun observeOnIfaceAvailabilityChange(): Flow<Unit> = callbackFlow {
        val notificationUri = Uri.parse("content://rtservices/network")
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                // Equality with the registered URI drops callbacks that carry a null or a
                // different URI.
                if (uri == notificationUri) {
                    // trySend does not suspend the main-looper callback; if the channel cannot
                    // take the value, the event is dropped.
                    trySend(Unit)
                }
            }
        }

        contentResolver.registerContentObserver(notificationUri, false, observer)
        // The flow stays open until the collector cancels, and the observer is then unregistered
        // so it is not leaked.
        awaitClose { contentResolver.unregisterContentObserver(observer) }
    }

    override suspend fun getNetworkConfiguration(ifaceName: String): NetworkConfiguration? {
        return runCatching {
            withContext(Dispatchers.IO) {
                // Null is returned when the query yields no cursor.
                contentResolver.query(NetworkContract.getIfaceUri(ifaceName), null, null, null, null)
                    ?.use { cursor: Cursor? ->
                    return@use cursor?.asNetworkConfig()
                }
            }
        }.getOrElse {
            Log.e(TAG, "Failed to get network configuration for $ifaceName", it)
            null
        }
    }

    @Throws(IllegalArgumentException::class)
    override suspend fun setNetworkConfiguration(
        ifaceName: String,
        configuration: NetworkConfiguration
    ): Boolean {
        val updateResult = withContext(Dispatchers.IO) {
            contentResolver.update(
                NetworkContract.getIfaceUri(ifaceName),
                configuration.toContentValues(),
                null,
                null
            )
        }
        // Only exactly one updated row counts as success; 0 rows, or 2 or more, gives false.
        return updateResult == 1
    }

    companion object {
        private const val TAG = "NetworkProvider"
    }
}
