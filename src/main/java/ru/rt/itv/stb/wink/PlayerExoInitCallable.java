/*
 * Holds every argument of one player initialization call in final fields so that the work can be
 * passed around as a Callable and run later, possibly on another thread. When call() runs, it
 * forwards the stored values unchanged to the PlayerExo instance and returns that method's result.
 * The constructor only assigns references, so the tracks list stays shared with whoever built this
 * object, and later changes to it are seen when call() runs.
 */
package ru.rt.itv.stb.wink;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final public class PlayerExoInitCallable implements Callable {
    public final PlayerExo player;
    public final String url;
    public final float speed;
    public final int drmType;
    public final Format muxedDrmScheme;
    public final Format audioDrmScheme;
    public final String widevineServerUrl;
    public final String playreadyServerUrl;
    public final String drmCustomData;
    public final String drmAuthToken;
    public final String drmLicenceServerUrl;
    public final boolean drmIsSecureHw;
    public final boolean isEncrypted;
    public final int backend;
    public final ArrayList tracks;

    public PlayerExoInitCallable(PlayerExo player,
                                 String pUrl, float pSpeed, int pBackend, Format pMuxDrmScheme, Format pAudioDrmScheme,
                                 String pWidevineServerUrl, String pPlayreadyServerUrl, String pDrmCustomData, String pDrmAuthToken, String pDrmLicenceServerUrl,
                                 boolean pIsSecureHw,
                                 boolean pIsEncrypted,
                                 int pDrmType,
                                 ArrayList pTracks)
    {
        // The constructor takes backend right after speed and drmType near the end; assignments
        // are by name, so the field order above does not matter.
        this.player = player;
        this.url = pUrl;
        this.speed = pSpeed;
        this.backend = pBackend;
        this.muxedDrmScheme = pMuxDrmScheme;
        this.audioDrmScheme = pAudioDrmScheme;
        this.widevineServerUrl = pWidevineServerUrl;
        this.playreadyServerUrl = pPlayreadyServerUrl;
        this.drmCustomData = pDrmCustomData;
        this.drmAuthToken = pDrmAuthToken;
        this.drmLicenceServerUrl = pDrmLicenceServerUrl;
        this.drmIsSecureHw = pIsSecureHw;
        this.isEncrypted = pIsEncrypted;
        this.drmType = pDrmType;
        this.tracks = pTracks;
    }

    @Override
    public final Object call() throws Exception {
        // The forwarded order puts isEncrypted before drmType and backend right after speed, so a
        // change to the target's parameter list must be mirrored here.
        return player._lambda$initPlayer$2$ru_rt_itv_stb_wink_PlayerExo(this.url, this.speed, this.backend, this.muxedDrmScheme, this.audioDrmScheme,
                this.widevineServerUrl, this.playreadyServerUrl, this.drmCustomData, this.drmAuthToken, this.drmLicenceServerUrl,
                this.drmIsSecureHw, this.isEncrypted, this.drmType, this.tracks);
    }
}
