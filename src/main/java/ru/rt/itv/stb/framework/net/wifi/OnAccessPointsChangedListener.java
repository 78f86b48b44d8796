package ru.rt.itv.stb.framework.net.wifi;

/**
 * Callback interface for receiving notifications when list of AccessPoints have changed.
 */
public interface OnAccessPointsChangedListener
{
    /**
     * Called when the list of AccessPoints has changed.
     *
     * @see AccessPointsScanner
     */
    void onAccessPointsChanged();
}
