package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

import ru.rt.itv.stb.services.api.contentprovider.entity.ResetType

/**
 * Provides system reset operations through ContentProvider interface
 */
interface ISystemResetProvider {

    /**
     * Performs a reset of the given [resetType].
     */
    suspend fun reset(resetType: ResetType)

    /**
     * Factory that wraps the given resolver; callers see only the reset interface, never the
     * implementation class.
     */
    companion object {

        /**
         * Returns an implementation of [ISystemResetProvider] using
         * the provided [ContentResolver]
         */
        fun create(resolver: ContentResolver): ISystemResetProvider =
            SystemResetProviderImpl(resolver)
    }
}
