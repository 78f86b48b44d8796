/*
 * Names the two reset kinds, a settings reset and a factory reset.
 */
package ru.rt.itv.stb.services.api.contentprovider.entity

enum class ResetType {
SETTINGS_RESET,
	FACTORY_RESET
}
