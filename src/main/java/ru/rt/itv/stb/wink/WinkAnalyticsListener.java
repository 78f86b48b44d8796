/*
 * Analytics listener that gathers playback statistics from ExoPlayer load events and from values
 * pushed in by the player. Completed loads feed a time-averaged bitrate and the last segment speed
 * and URL. Load errors count manifest and segment failures, and both kinds of load record which
 * playlist URLs are in use. getStreamStatistics copies everything into a new StreamStatistics on
 * the UI thread through the player and adds the current decoder counters. setPlayer must be called
 * before getStreamStatistics, which dereferences mPlayer.
 */
package ru.rt.itv.stb.wink;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

class WinkAnalyticsListener implements AnalyticsListener {
    static final String TAG = "PlayerExo.analytics";
    /**
     * Every completed load adds its byte count here, and the average becomes inputBitrate in each
     * snapshot.
     */
    TimeAverage mBitrateCounter = new TimeAverage(10);
    StreamStatistics mStatistics = new StreamStatistics();
    private PlayerExo mPlayer = null;

    public WinkAnalyticsListener() {}

    public void setPlayer(PlayerExo player) {
        mPlayer = player;
    }

    private static void LOG(String msg) {
        Log.d(TAG, msg);
    }

    private static void ERROR(String msg) {
        Log.e(TAG, msg);
    }

    private static void TRACE(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * These inner classes are not static, so each instance belongs to one listener; new ones are
     * created for every snapshot.
     */
    public class HlsStatistics {
        public String masterPlaylistUrl;
        public String mediaPlaylistUrl;
        public int masterPlaylistErrors = 0;
        public int mediaPlaylistErrors = 0;
    }

    public class DashStatistics {
        public String playlistUrl;
        public int playlistErrors = 0;
    }

    /**
     * Mutable counters that the load callbacks update; callers get a copy from
     * getStreamStatisticsInternal, not this object.
     */
    public class StreamStatistics {
        public int inputBitrate = 0;
        public int picturesDisplayedCount = 0;
        public int audioFrameCount = 0;
        public int profileSwitches = 0;
        public int segmentDownloadingSpeed = 0;
        public int segmentErrors;
        public DashStatistics dash = new DashStatistics();
        public HlsStatistics hls = new HlsStatistics();
        public String playbackUrl;
        public String playbackRealIp;
        public String chunkUrl;
        public long bufferUsagePercent;
        public double bufferDuration;
        public String backendEnv;
        public String backendHtd;
        public String backendCc;
    }

    private static String mediaTypeToString(int type) {
        if (type == C.DATA_TYPE_MANIFEST) {
            return "DATA_TYPE_MANIFEST";
        }  else if (type == C.DATA_TYPE_MEDIA) {
            return "DATA_TYPE_MEDIA";
        } else if (type == C.DATA_TYPE_MEDIA_INITIALIZATION) {
            return "DATA_TYPE_MEDIA_INITIALIZATION";
        } else if (type == C.DATA_TYPE_MEDIA_PROGRESSIVE_LIVE) {
            return "DATA_TYPE_MEDIA_PROGRESSIVE_LIVE";
        } else if (type == C.DATA_TYPE_DRM) {
            return "DATA_TYPE_DRM";
        }
        return "DATA_TYPE_UNKNOWN(" + String.valueOf(type) + ")";
    }

    /**
     * fileUrl is the requested URI and realUrl is LoadEventInfo.uri, which differs only after a
     * redirect. For HLS, a URL containing "variant.m3u8" is treated as the master playlist and
     * also sets playbackUrl, one containing "playlist.m3u8" as the media playlist, and any other
     * name is ignored.
     */
    private void setPlaylistUrl(int mediaType, int contentType, String fileUrl, String realUrl) {
        if (contentType == C.TYPE_DASH) {
            mStatistics.dash.playlistUrl = fileUrl;
            mStatistics.playbackUrl = realUrl;
        }
        else if (contentType == C.TYPE_HLS) {
            if (fileUrl.contains("variant.m3u8")) {
                mStatistics.playbackUrl = realUrl;
                mStatistics.hls.masterPlaylistUrl = fileUrl;
            }
            else if (fileUrl.contains("playlist.m3u8")) {
                mStatistics.hls.mediaPlaylistUrl = fileUrl;
            }
        }
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error,
                            boolean wasCanceled) {
        ERROR("onLoadError: " + mediaTypeToString(mediaLoadData.dataType) + ", url: " + loadEventInfo.dataSpec.uri + ", real uri: " + loadEventInfo.uri + " Exception:" + error.toString());
        Uri realUri = loadEventInfo.dataSpec.uri;
        int contentType = Util.inferContentType(realUri);
        String realUrl = realUri.toString();

        // Manifest errors are counted per format with the same filename test as setPlaylistUrl; an
        // HLS manifest with neither name is not counted.
        if (mediaLoadData.dataType == C.DATA_TYPE_MANIFEST) {
            setPlaylistUrl(mediaLoadData.dataType, contentType, realUrl, loadEventInfo.uri.toString());
            if (contentType == C.TYPE_DASH) {
                mStatistics.dash.playlistErrors++;
            }
            else if (contentType == C.TYPE_HLS) {
                if (realUrl.contains("variant.m3u8")) {
                    mStatistics.hls.masterPlaylistErrors++;
                }
                else if (realUrl.contains("playlist.m3u8")) {
                    mStatistics.hls.mediaPlaylistErrors++;
                }
            }
        }
        else if (isChunkDataType(mediaLoadData.dataType)) {
            mStatistics.segmentErrors++;
            mStatistics.chunkUrl = realUrl;
        }
    }

    private boolean isChunkDataType(int dataType)
    {
        return dataType == C.DATA_TYPE_MEDIA || dataType == C.DATA_TYPE_MEDIA_INITIALIZATION || dataType == C.DATA_TYPE_MEDIA_PROGRESSIVE_LIVE;
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Every data type, including manifests, is sampled into the average.
        mBitrateCounter.addSample(loadEventInfo.bytesLoaded);
        // This is bytes per second: 500000 bytes in 2000 ms gives 500000/2.0 = 250000. A duration
        // of 0 divides by 0.0f, and the infinite result casts to Integer.MAX_VALUE.
        int bps = (int)(loadEventInfo.bytesLoaded/(loadEventInfo.loadDurationMs/1000.0f));

        Uri realUri = loadEventInfo.dataSpec.uri;

        if (mediaLoadData.dataType == C.DATA_TYPE_MANIFEST) {
            setPlaylistUrl(mediaLoadData.dataType, Util.inferContentType(realUri), realUri.toString(), loadEventInfo.uri.toString());
        }
        else if (isChunkDataType(mediaLoadData.dataType)) {
            // Only chunk loads overwrite the segment speed, so it always holds the latest
            // segment's value.
            mStatistics.segmentDownloadingSpeed = bps;
            mStatistics.chunkUrl = realUri.toString();
        }
        LOG("onLoadCompleted: " + mediaTypeToString(mediaLoadData.dataType) + " uri: " + realUri +
                ", real uri: " + loadEventInfo.uri + ", bytes: " + loadEventInfo.bytesLoaded + ", duration: " + loadEventInfo.loadDurationMs +
                ", bitrate: " + bps + ", average: " + mBitrateCounter.average());
    }

    public void onTracksSelectionChanged() {
        // The player calls this on each track selection change; the counter only grows for the
        // life of this listener.
        mStatistics.profileSwitches++;
    }

    public void setPlaybackRealIp(String playbackRealIp) {
        mStatistics.playbackRealIp = playbackRealIp;
    }

    public void setBackendEnvValues(String backendEnv, String backendHtd, String backendCc) {
        mStatistics.backendEnv = backendEnv;
        mStatistics.backendHtd = backendHtd;
        mStatistics.backendCc = backendCc;
    }

    public void setBufferInfo(long bufferUsagePercent, double bufferDuration) {
        mStatistics.bufferUsagePercent = bufferUsagePercent;
        mStatistics.bufferDuration = bufferDuration;
    }

    private StreamStatistics getStreamStatisticsInternal()
    {
        // A fresh object is returned each time, so callers can keep it while the live counters go
        // on changing.
        StreamStatistics stat = new StreamStatistics();
        stat.inputBitrate = mBitrateCounter.average();
        stat.profileSwitches = mStatistics.profileSwitches;
        stat.segmentErrors = mStatistics.segmentErrors;
        stat.segmentDownloadingSpeed = mStatistics.segmentDownloadingSpeed;

        stat.hls.masterPlaylistErrors = mStatistics.hls.masterPlaylistErrors;
        stat.hls.mediaPlaylistErrors = mStatistics.hls.mediaPlaylistErrors;
        stat.hls.mediaPlaylistUrl = mStatistics.hls.mediaPlaylistUrl;
        stat.hls.masterPlaylistUrl = mStatistics.hls.masterPlaylistUrl;

        stat.dash.playlistErrors = mStatistics.dash.playlistErrors;
        stat.dash.playlistUrl = mStatistics.dash.playlistUrl;
        stat.playbackUrl = mStatistics.playbackUrl;

        stat.playbackRealIp = mStatistics.playbackRealIp;

        stat.chunkUrl = mStatistics.chunkUrl;

        stat.bufferUsagePercent = mStatistics.bufferUsagePercent;
        stat.bufferDuration = mStatistics.bufferDuration;

        // Decoder counts are read live from the player and stay 0 when there is no player or no
        // counters.
        if (mPlayer.getExoPlayer() != null) {
            DecoderCounters videoCounters = mPlayer.getExoPlayer().getVideoDecoderCounters();
            if (videoCounters != null) {
                stat.picturesDisplayedCount = videoCounters.renderedOutputBufferCount;
            }

            DecoderCounters audioCounters = mPlayer.getExoPlayer().getAudioDecoderCounters();
            if (audioCounters != null) {
                stat.audioFrameCount = audioCounters.renderedOutputBufferCount;
            }
        }

        stat.backendEnv = mStatistics.backendEnv;
        stat.backendHtd = mStatistics.backendHtd;
        stat.backendCc = mStatistics.backendCc;

        return stat;
    }

    public StreamStatistics getStreamStatistics() {
        // The snapshot is built synchronously on the UI thread through the player, so the decoder
        // counters are read on that thread.
        return mPlayer.runCallableOnUiThreadSync(null, () -> { return getStreamStatisticsInternal(); });
    }

};
