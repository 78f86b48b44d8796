package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.graphics.Rect

import ru.rt.itv.stb.services.api.contentprovider.entity.AspectRatio

/**
 * Provides system UI operations through ContentProvider interface
 */
interface ISystemUiProvider {

    /**
     * Gets true if the system supports the [AspectRatio] configuration
     */
    suspend fun isAspectRatioSetupSupported(): Boolean

    /**
     * Sets an [AspectRatio]
     */
    suspend fun setAspectRatio(aspectRatio: AspectRatio)

    /**
     * Returns current set [AspectRatio]
     */
    suspend fun getCurrentAspectRatio(): AspectRatio?

    /**
     * Returns current border offsets as [Rect]
     */
    suspend fun getCurrentBorderOffset(): Rect?

    /**
     * Sets system border offsets
     */
    suspend fun setBorderOffset(left: Int, top: Int, right: Int, bottom: Int)

    /**
     * Factory that returns the UI provider for the given resolver. Callers receive only the
     * interface, so the aspect ratio and border offset calls stay independent of the
     * implementation class.
     */
    companion object {
        /**
         * Returns an implementation of [ISystemUiProvider] using
         * the provided [ContentResolver]
         */
        fun create(resolver: ContentResolver): ISystemUiProvider = SystemUiProviderImpl(resolver)
    }
}
