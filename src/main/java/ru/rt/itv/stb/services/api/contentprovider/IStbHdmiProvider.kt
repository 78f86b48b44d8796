/*
 * Declares the set-top box's HDMI output contract: connection status, the connected TV's name, its
 * preferred and supported display modes, and the box's current output mode. Both the output mode
 * and the use-preferred-mode flag can be set. Several reads return nullable values. create returns
 * StbHdmiProviderImpl.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

import ru.rt.itv.stb.services.api.contentprovider.entity.DisplayMode

interface IStbHdmiProvider {

    suspend fun getStbHdmiStatus(): Int

    suspend fun getConnectedTvName(): String?

    suspend fun getUsePreferredMode(): Boolean

    suspend fun setUsePreferredMode(mode: Boolean)

    suspend fun getConnectedTvPreferredDisplayMode(): DisplayMode?

    suspend fun getConnectedTvSupportedDisplayModes(): List<DisplayMode>

    suspend fun getStbCurrentOutputMode(): DisplayMode?

    suspend fun setStbCurrentOutputMode(mode: DisplayMode)

    companion object {
        fun create(resolver: ContentResolver): IStbHdmiProvider {
            return StbHdmiProviderImpl(resolver)
        }
    }
}
