/*
 * Declares suspending reads of device identifiers such as the MAC address, serial numbers, SoC
 * model and manufacturer. Each read returns a nullable String, except getRevision, which returns a
 * nullable Int. create wraps the given ContentResolver in HardwareInfoProviderImpl.
 */
package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver

interface IHardwareInfoProvider {
    suspend fun getDeviceMac(): String?

    suspend fun getSocSerial(): String?

    suspend fun getPcbaSn(): String?

    suspend fun getOui(): String?

    suspend fun getOdmId(): String?

    suspend fun getSocModel(): String?

    suspend fun getVendorManufacturer(): String?

    suspend fun getSerialNumber(): String?

    suspend fun getRevision(): Int?

    companion object {
        fun create(contentResolver: ContentResolver): IHardwareInfoProvider {
            return HardwareInfoProviderImpl(contentResolver)
        }
    }
}
