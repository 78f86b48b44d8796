/*
 * Describes a storage volume by id, name, path and capacities in bytes, marked as primary or
 * attached.
 */
package ru.rt.itv.stb.services.api.contentprovider.entity

data class StorageVolume(
        val id: String,
        val name: String,
        val totalCapacityBytes: Long,
        val availableCapacityBytes: Long,
        val path: String,
        val storageType: StorageType
) {
		enum class StorageType {
				PRIMARY,
				ATTACHED
		}
}
