/*
 * Declares the HDMI-CEC settings contract: a master switch and a suspending getter and setter for
 * each option flag, plus getAllOptions to read every option at once. create is the factory callers
 * use, and it returns HdmiCecProviderImpl over the given ContentResolver.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

interface IHdmiCecProvider {
    suspend fun getCecEnabled(): Boolean

    suspend fun setCecEnabled(enable: Boolean)

    suspend fun getOneTouchPlayEnabled(): Boolean

    suspend fun setOneTouchPlayEnabled(enable: Boolean)

    suspend fun getAutoWakeupEnabled(): Boolean

    suspend fun setAutoWakeupEnabled(enable: Boolean)

    suspend fun getAutoTurnoffEnabled(): Boolean

    suspend fun setAutoTurnoffEnabled(enable: Boolean)

    suspend fun getNeedWakeupEnabled(): Boolean

    suspend fun setNeedWakeupEnabled(enable: Boolean)

    suspend fun getNeedTurnoffEnabled(): Boolean

    suspend fun setNeedTurnoffEnabled(enable: Boolean)

    suspend fun getVolumeControlEnabled(): Boolean

    suspend fun setVolumeControlEnabled(enable: Boolean)

    suspend fun getLanguageControlEnabled(): Boolean

    suspend fun setLanguageControlEnabled(enable: Boolean)

    suspend fun getArcEnable(): Boolean

    suspend fun setArcEnabled(enable: Boolean)

    /**
     * In HdmiCecProviderImpl the keys are the values of the provider's option column. A null
     * cursor yields an empty map rather than an exception.
     */
    suspend fun getAllOptions(): Map<String, Boolean>

    companion object {
        fun create(contentResolver: ContentResolver): IHdmiCecProvider {
            return HdmiCecProviderImpl(contentResolver)
        }
    }
}
