/*
 * Static facade over SystemPropertiesProvider: every getter and setter forwards its arguments
 * unchanged, and the overloads taking def pass that fallback on for the provider to apply.
 */
package ru.rt.itv.stb.framework;

import ru.rt.itv.stb.platform.SystemPropertiesProvider;

public final class SystemProperties {
    public static void set(String key, String val) {
        SystemPropertiesProvider.set(key, val);
    }

    public static String get(String key) {
        return SystemPropertiesProvider.get(key);
    }

    public static String get(String key, String def) {
        return SystemPropertiesProvider.get(key, def);
    }

    /**
     * SystemPropertiesProvider decides which values count as missing or unparsable, and so when
     * def is returned.
     */
    public static int getInt(String key, int def) {
        return SystemPropertiesProvider.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return SystemPropertiesProvider.getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesProvider.getBoolean(key, def);
    }

    /**
     * Registers a callback for changes in system properties.
     */
    public static void addChangeCallback(Runnable callback) {
        SystemPropertiesProvider.addChangeCallback(callback);
    }

}
