/*
 * Declares clock settings: the 24-hour format flag, the list of time zones, the current and
 * default zone (both nullable), and setting the zone. TimeZone here is the project's entity type,
 * not java.util.TimeZone. create returns SystemDateTimeProviderImpl.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

import ru.rt.itv.stb.services.api.contentprovider.entity.TimeZone

interface ISystemDateTimeProvider {
    suspend fun is24TimeFormatEnabled(): Boolean

    suspend fun set24TimeFormatEnabled(enable: Boolean)

    suspend fun getTimeZones(): List<TimeZone>

    suspend fun getTimeZone(): TimeZone?
    suspend fun getDefaultTimeZone(): TimeZone?

    suspend fun setTimeZone(timeZone: TimeZone)

    companion object {
        fun create(resolver: ContentResolver): ISystemDateTimeProvider {
            return SystemDateTimeProviderImpl(resolver)
        }
    }
}
