/*
 * Public facade over the platform display manager obtained from ImplementationProvider, covering
 * aspect ratio and picture offset. Aspect ratio is normalised so that a null or UNKNOWN value is
 * written as 16:9 and an unknown platform value reads back as 16:9. Each offset edge is clamped to
 * 0..MAX_PICTURE_OFFSET before being passed on.
 */
package ru.rt.itv.stb.framework.display;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.display.DisplayRatio;
import ru.rt.itv.stb.platform.display.IDisplayManager;
import ru.rt.itv.stb.platform.display.PictureOffset;

public final class DisplayManager {
    public static final int MAX_PICTURE_OFFSET = 200;
    private final IDisplayManager mDisplayManager;

    public DisplayManager() {
        mDisplayManager = new ImplementationProvider().getDisplayManager();
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        DisplayRatio displayRatio = AspectRatioMapper.map(aspectRatio);
        // Null or UNKNOWN maps to null here and falls back to 16:9.
        if (displayRatio == null) {
            mDisplayManager.setAspectRatio(DisplayRatio.RATIO_16_9);
        } else {
            mDisplayManager.setAspectRatio(displayRatio);
        }
    }

    public AspectRatio getAspectRatio() {
        AspectRatio aspectRatio = AspectRatioMapper.map(mDisplayManager.getAspectRatio());
        // Callers never receive UNKNOWN from this method.
        return (aspectRatio == AspectRatio.UNKNOWN ? AspectRatio.RATIO_16_9 : aspectRatio);
    }

    /**
     * Each edge is clamped independently; for example (-5, 50, 250, 200) becomes left 0, top 50,
     * right 200, bottom 200.
     */
    public void setPictureOffset(int left, int top, int right, int bottom) {
        if (left > MAX_PICTURE_OFFSET) {
            left = MAX_PICTURE_OFFSET;
        } else if (left < 0) {
            left = 0;
        }
        if (top > MAX_PICTURE_OFFSET) {
            top = MAX_PICTURE_OFFSET;
        } else if (top < 0) {
            top = 0;
        }
        if (right > MAX_PICTURE_OFFSET) {
            right = MAX_PICTURE_OFFSET;
        } else if (right < 0) {
            right = 0;
        }
        if (bottom > MAX_PICTURE_OFFSET) {
            bottom = MAX_PICTURE_OFFSET;
        } else if (bottom < 0) {
            bottom = 0;
        }
        // PictureOffset takes top before left, which differs from this method's parameter order.
        mDisplayManager.setPictureOffset(new PictureOffset(top, left, right, bottom));
    }

    public Offset getPictureOffset() {
        PictureOffset pictureOffset = mDisplayManager.getPictureOffset();
        // Offset is built in the same top, left, right, bottom order as PictureOffset.
        return new Offset(pictureOffset.getTop(), pictureOffset.getLeft(), pictureOffset.getRight(),
                pictureOffset.getBottom());
    }

    public boolean isAspectRatioSupported() {
        return mDisplayManager.isAspectRatioSupported();
    }
}
