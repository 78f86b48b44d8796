/*
 * Receives volume and mute changes per stream type, as relayed by AudioManager.
 */
package ru.rt.itv.stb.framework.audio;

public interface AudioCallback {
    void onVolumeChanged(int streamType, int stepValue, int stepCount);

    void onMuteChanged(int streamType, boolean mute);
}
