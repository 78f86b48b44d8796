package ru.rt.itv.stb.wink;

import android.app.Activity;
import android.media.session.MediaSession;

/**
 * Holds the activity's media session, active from creation until destroy() releases it.
 */
public class MediaSessionConnector
{
    private static final String TAG = "MediaSessionConnector";
    private final MediaSession mMediaSession;

    public MediaSessionConnector( Activity activity )
    {
        mMediaSession = new MediaSession( activity, TAG );
        mMediaSession.setActive( true );
    }

    public void destroy()
    {
        mMediaSession.release();
    }
}
