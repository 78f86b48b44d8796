/*
 * Holds a video display mode and turns it into and out of text laid out as width x height, then p
 * or i, then @ rate Hz, for example 1920x1080p@50Hz. toString writes this layout and fromString
 * reads it with a regular expression.
 */
package ru.rt.itv.stb.services.api.contentprovider.entity

import java.util.regex.Pattern
import kotlin.math.roundToInt

data class DisplayMode(
        val width: Int,
        val height: Int,
        val rate: Float,
        val isInterlaced: Boolean
) {

		override fun toString(): String {
				val scanType = if (isInterlaced) "i" else "p"
				// Whole rates are printed without a fractional part
				val printedRate = if (rate.compareTo(rate.roundToInt()) == 0) rate.toInt() else rate
				return "${width}x$height$scanType@${printedRate}Hz"
		}

		companion object {
				private const val PATTERN = "(\\d+)x(\\d+)([ip])@(\\d+\\.?\\d+)Hz"

				/**
				 * An IllegalArgumentException is thrown when no part of the text matches. It is
				 * also thrown for numbers too large for Int, since NumberFormatException is a
				 * subclass of it. For example, 720x576i@50Hz gives 720, 576, 50.0 and interlaced.
				 */
				@Throws(IllegalArgumentException::class)
				fun fromString(mode: String): DisplayMode {
						// find, not matches, is used, so the mode may sit inside longer text and
						// the first match wins.
						val matcher = Pattern.compile(PATTERN, 0).matcher(mode)
						if (!matcher.find()) {
								throw IllegalArgumentException()
						}
						val rate = matcher.group(4) ?: throw IllegalArgumentException()
						return DisplayMode(
								Integer.parseInt(matcher.group(1)),
								Integer.parseInt(matcher.group(2)),
								java.lang.Float.parseFloat(rate),
								"i" == matcher.group(3)
						)
				}
		}

}
