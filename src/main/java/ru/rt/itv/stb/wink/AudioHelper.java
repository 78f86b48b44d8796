/*
 * Gives volume, mute and audio focus control of the music stream through the system AudioManager.
 * The constructor stores the application context in a static field, and every static method looks
 * the AudioManager up through it, so one AudioHelper must be built before any static call. Volume
 * is exchanged on a scale whose top is maxWinkVolume, 100, and converted to and from the stream's
 * own index range.
 */
package ru.rt.itv.stb.wink;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class AudioHelper
        implements
        AudioManager.OnAudioFocusChangeListener
{
    private AudioManager mAudioManager;

    public AudioHelper( Activity activity )
    {
        sContext = activity.getApplicationContext();
        mAudioManager = getAudioManager();
    }

    public int requestAudioFocus()
    {
        return mAudioManager.requestAudioFocus( this, stream, AudioManager.AUDIOFOCUS_GAIN );
    }

    public int abandonAudioFocus()
    {
        return mAudioManager.abandonAudioFocus( this );
    }

    private static Context sContext;
    static final int stream = AudioManager.STREAM_MUSIC;
    public static AudioManager getAudioManager()
    {
        return (AudioManager) sContext.getSystemService( Context.AUDIO_SERVICE );
    }

    static final String TAG = "AudioHelper";
    static final int maxWinkVolume = 100;

    public static int volume()
    {
        int engineVolume = getAudioManager().getStreamVolume(stream);
        // Integer scaling truncates: with a stream maximum of 15 and index 7, 7 * 100 / 15 gives
        // 46.
        int volume = engineVolume * maxWinkVolume / getAudioManager().getStreamMaxVolume(stream);
        Log.d(TAG, "volume:" + volume);
        return volume;
    }

    public static void setVolume( int volume )
    {
        // Any non-zero level lifts a mute first; zero leaves the mute state as it is.
        if (volume != 0)
        {
            unmute();
        }

        // Scales back to the stream index, truncating: 50 * 15 / 100 gives 7 for a stream maximum
        // of 15.
        int engineVolume = volume * getAudioManager().getStreamMaxVolume(stream) / maxWinkVolume;
        Log.d(TAG, "setVolume: " + engineVolume + ", volume max:" + getAudioManager().getStreamMaxVolume(stream));
        getAudioManager().setStreamVolume(stream, engineVolume, 0);
    }

    public static void mute()
    {
        Log.d(TAG, "mute");
        getAudioManager().adjustStreamVolume(stream, AudioManager.ADJUST_MUTE, 0);
    }

    public static void unmute()
    {
        Log.d(TAG, "unmute");
        getAudioManager().adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0);
    }

    public static boolean isMuted()
    {
        boolean isMute = getAudioManager().isStreamMute(stream);
        Log.d(TAG, "isMuted: " + isMute);
        return isMute;
    }

    @Override
    public void onAudioFocusChange( int focusChange )
    {
    }
}
