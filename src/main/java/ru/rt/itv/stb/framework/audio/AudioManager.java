/*
 * Relays platform audio events to AudioCallback listeners by wrapping each listener in an
 * IAudioCallback and registering the wrapper with the platform implementation. A map from each
 * listener to its wrapper keeps registration idempotent and lets unregistration pass the platform
 * the same wrapper object it received.
 */
package ru.rt.itv.stb.framework.audio;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.audio.IAudioCallback;
import ru.rt.itv.stb.platform.system.audio.IAudioManager;

public class AudioManager {
    private final IAudioManager manager;
    private final Map<AudioCallback, IAudioCallback> mCallbacks = new HashMap<>();

    public AudioManager(final Context context) {
        this.manager = new ImplementationProvider().getAudioManager(context);
    }

    public void registerCallback(final AudioCallback callback) {
        // A second registration of the same listener is ignored, so it is not notified twice.
        if (mCallbacks.get(callback) != null) {
            return;
        }
        IAudioCallback wrapperCallback = new IAudioCallback() {
            @Override
            public void onVolumeChanged(int streamType, int stepValue, int stepCount) {
                callback.onVolumeChanged(streamType, stepValue, stepCount);
            }

            @Override
            public void onMuteChanged(int stream, boolean isMuted) {
                callback.onMuteChanged(stream, isMuted);
            }
        };
        mCallbacks.put(callback, wrapperCallback);
        manager.registerCallback(wrapperCallback);
    }

    public void unregisterCallback(final AudioCallback callback) {
        final IAudioCallback harmanCallback = mCallbacks.get(callback);
        if (harmanCallback != null) {
            // The stored wrapper, not the caller's listener, is what the platform knows;
            // unregistering a listener that was never registered does nothing.
            manager.unregisterCallback(harmanCallback);
            mCallbacks.remove(callback);
        }
    }

    public void free() {
        manager.free();
    }
}
