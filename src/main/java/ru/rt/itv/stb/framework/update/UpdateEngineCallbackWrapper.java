/*
 * Adapts the platform update-engine callback to the framework UpdateEngineCallback, forwarding
 * each event unchanged to the last attached client callback, or logging and dropping it when none
 * is attached.
 */
package ru.rt.itv.stb.framework.update;

import android.util.Log;

/**
 * Class-proxy for listener<br>
 * Forwards platform callbacks to the attached client callback<br>
 */

class UpdateEngineCallbackWrapper
        implements ru.rt.itv.stb.platform.system.update.UpdateEngineCallback {

    private static final String TAG = "UpdateEngineCallbackWrapper";

    private UpdateEngineCallback mCallback;

    UpdateEngineCallbackWrapper() {
    }

    /**
     * Replaces any earlier callback; passing null detaches it.
     */
    void attachCallback(UpdateEngineCallback source) {
        mCallback = source;
    }

    @Override
    public void onStatusUpdate(int status, float percent) {
        // The field is read once into a local, so the null check and the call use the same
        // callback even if it is replaced meanwhile.
        final UpdateEngineCallback callback = mCallback;
        if (callback == null) {
            Log.w(TAG, " onStatusUpdate on null source");
            return;
        }
        callback.onStatusUpdate(status, percent);
    }

    @Override
    public void onPayloadApplicationComplete(int errorCode) {
        final UpdateEngineCallback callback = mCallback;
        if (callback == null) {
            Log.w(TAG, " onPayloadApplicationComplete on null source");
            return;
        }
        callback.onPayloadApplicationComplete(errorCode);
    }

}
