/*
 * Display aspect ratios offered to callers; UNKNOWN covers any platform value without a match.
 */
package ru.rt.itv.stb.framework.display;

public enum AspectRatio {
    RATIO_4_3,
    RATIO_16_9,
    UNKNOWN
}
