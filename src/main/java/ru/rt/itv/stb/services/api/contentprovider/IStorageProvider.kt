/*
 * Declares listing of storage volumes and formatting or ejecting one by its string id, with each
 * action reporting success as a Boolean. create returns StorageProviderImpl over the resolver.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

import ru.rt.itv.stb.services.api.contentprovider.entity.StorageVolume

interface IStorageProvider {

    suspend fun getStorages(): List<StorageVolume>

    suspend fun formatStorage(id: String): Boolean

    suspend fun ejectStorage(id: String): Boolean

    companion object {
        fun create(resolver: ContentResolver): IStorageProvider {
            return StorageProviderImpl(resolver)
        }
    }
}
