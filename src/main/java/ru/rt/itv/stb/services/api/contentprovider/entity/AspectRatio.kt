/*
 * Lists the known display aspect ratios, with UNKNOWN for any other.
 */
package ru.rt.itv.stb.services.api.contentprovider.entity

enum class AspectRatio {
		RATIO_4_3,
		RATIO_16_9,
		UNKNOWN
}
