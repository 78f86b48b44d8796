/*
 * Translates between the platform DisplayRatio and the public AspectRatio in both directions.
 * Toward AspectRatio, null and unmatched values become UNKNOWN. Toward DisplayRatio, null and
 * UNKNOWN become null, which DisplayManager then replaces with 16:9.
 */
package ru.rt.itv.stb.framework.display;

import ru.rt.itv.stb.platform.display.DisplayRatio;

class AspectRatioMapper {
    static AspectRatio map(DisplayRatio displayRatio) {
        if (displayRatio == null) {
            return AspectRatio.UNKNOWN;
        }
        switch (displayRatio) {
            case RATIO_4_3:
                return AspectRatio.RATIO_4_3;
            case RATIO_16_9:
                return AspectRatio.RATIO_16_9;
            default:
                return AspectRatio.UNKNOWN;
        }
    }

    static DisplayRatio map(AspectRatio aspectRatio) {
        if (aspectRatio == null) {
            return null;
        }
        switch (aspectRatio) {
            case RATIO_4_3:
                return DisplayRatio.RATIO_4_3;
            case RATIO_16_9:
                return DisplayRatio.RATIO_16_9;
            // Reached by UNKNOWN, which has no platform counterpart.
            default:
                return null;
        }
    }
}
