/*
 * Declares suspending actions on an app named by its package name: clearing its cache, clearing
 * its data or force-stopping it, each returning a Boolean. create returns AppsInfoProviderImpl
 * over a ContentResolver.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

interface IAppsInfoProvider {

    suspend fun clearAppCache(packageName: String): Boolean

    suspend fun clearAppData(packageName: String): Boolean

    suspend fun forceStopApp(packageName: String): Boolean

    companion object {
        fun create(contentResolver: ContentResolver): IAppsInfoProvider {
            return AppsInfoProviderImpl(contentResolver)
        }
    }
}
