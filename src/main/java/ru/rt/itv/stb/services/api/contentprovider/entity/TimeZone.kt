/*
 * Lists the supported time zones, each holding its tz database id. toTimeZoneId finds an entry by
 * that id.
 */
package ru.rt.itv.stb.services.api.contentprovider.entity

enum class TimeZone(val id: String) {
		EUROPE_KALININGRAD("Europe/Kaliningrad"),
		EUROPE_MOSCOW("Europe/Moscow"),
		EUROPE_SAMARA("Europe/Samara"),
		ASIA_YEKATERENBURG("Asia/Yekaterinburg"),
		ASIA_OMSK("Asia/Omsk"),
		ASIA_KRASNOYARSK("Asia/Krasnoyarsk"),
		ASIA_IRKUTSK("Asia/Irkutsk"),
		ASIA_CHITA("Asia/Chita"),
		ASIA_VLADIVOSTOK("Asia/Vladivostok"),
		ASIA_MAGADAN("Asia/Magadan"),
		ASIA_KAMCHATKA("Asia/Kamchatka");

		companion object {
				/**
				 * Scans the entries in declaration order and returns the first whose id equals the
				 * text exactly, or null if none does. For example, "Asia/Omsk" gives ASIA_OMSK,
				 * while "asia/omsk" gives null.
				 */
				fun toTimeZoneId(id: String): TimeZone? {
						values().forEach {
								if (it.id == id) return it
						}
						return null
				}

		}
}
