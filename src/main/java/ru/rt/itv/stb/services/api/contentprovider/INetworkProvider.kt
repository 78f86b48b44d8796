/*
 * Declares network access: listing interfaces, watching for changes in interface availability, and
 * reading or writing one interface's configuration by name. A missing configuration reads as null,
 * and the setter is declared to throw IllegalArgumentException. create returns NetworkProvider.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

import kotlinx.coroutines.flow.Flow

import ru.rt.itv.stb.services.api.contentprovider.entity.Iface
import ru.rt.itv.stb.services.api.contentprovider.entity.NetworkConfiguration

interface INetworkProvider {

    // Interfaces
    suspend fun getIfaces(): List<Iface>

    /**
     * Each emission is a bare Unit with no data, so a collector must call getIfaces again to see
     * the new state.
     */
    fun observeOnIfaceAvailabilityChange(): Flow<Unit>

    // Network configuration
    suspend fun getNetworkConfiguration(ifaceName: String): NetworkConfiguration?

    @Throws(IllegalArgumentException::class)
    suspend fun setNetworkConfiguration(
        ifaceName: String,
        configuration: NetworkConfiguration,
    ): Boolean

    companion object {
        fun create(contentResolver: ContentResolver): INetworkProvider {
            return NetworkProvider(contentResolver)
        }
    }
}
