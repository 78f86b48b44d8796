/*
 * Tests WinkActivity's helpers: broadcast forwarding by BroadcastActionTracer, AudioHelper volume
 * and mute, notification types read from the services package, the media session, and the Log
 * wrapper. setUp builds the activity and keeps its controller, so a test can stop it and see how
 * broadcasts switch from native calls to activity launches. broadcast() sends an intent and runs
 * the main looper, so receivers have run before the assertions.
 */
package ru.rt.itv.stb.wink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import ru.rt.itv.stb.host.QtNative;
import ru.rt.itv.stb.host.WinkServicesPackage;
import ru.rt.itv.stb.host.WinkTestRunner;

@RunWith(WinkTestRunner.class)
public class WinkHelpersTest {
    /**
     * Handle passed at registration; it is echoed as the first argument of each expected native
     * call.
     */
    private static final long HANDLE = 42;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WinkActivity> controller;
    private WinkActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(WinkActivity.class, new Intent()).setup();
        activity = controller.get();
        QtNative.clear();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so it has to be idled before results can be seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeredBroadcastsReachNativeWhileStarted() {
        activity.registerBroadcastReceiver(HANDLE);
        // Levels 5 and 6 are both sent, but only level 5 shows up in the expected calls.
        broadcast(new Intent(BroadcastActionTracer.ACTION_RT_LOG_LEVEL_CHANGED).putExtra("level", 5));
        broadcast(new Intent(BroadcastActionTracer.ACTION_RT_LOG_LEVEL_CHANGED).putExtra("level", 6));
        broadcast(new Intent(BroadcastActionTracer.ACTION_RT_WINK_ASSIST_COMMAND).putExtra("query", "find"));
        // An assist command with no "query" extra gives no call.
        broadcast(new Intent(BroadcastActionTracer.ACTION_RT_WINK_ASSIST_COMMAND));
        // A separately created tracer still reports with handle 42, so the registered handle isn't
        // tied to the registered instance.
        new BroadcastActionTracer().onReceive(app, new Intent("ru.rt.itv.stb.action.OTHER"));
        assertEquals(Arrays.asList(
                "logLevelChanged(42, " + BroadcastActionTracer.ACTION_RT_LOG_LEVEL_CHANGED + ", 5)",
                "assistCommandRecieved(42, " + BroadcastActionTracer.ACTION_RT_WINK_ASSIST_COMMAND + ", find)",
                "newActionReceived(42, ru.rt.itv.stb.action.OTHER)"),
                QtNative.calls().stream().distinct().collect(Collectors.toList()));
        // While the activity is started, these broadcasts launch no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchBroadcastsStartTheActivity() {
        // No receiver is registered here, yet this broadcast starts WinkActivity with the
        // media-last flag set.
        broadcast(new Intent(BroadcastActionTracer.ACTION_RT_LAST_CHANNEL_PRESSED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, WinkActivity.class), started.getComponent());
        assertTrue(started.getBooleanExtra("isAppLaunchByKeyMediaLast", false));

        // Once the activity is stopped, the log-level broadcast gives no native call and the
        // assist command starts the activity with an "assistCommand" extra instead.
        controller.pause().stop();
        activity.registerBroadcastReceiver(HANDLE);
        broadcast(new Intent(BroadcastActionTracer.ACTION_RT_LOG_LEVEL_CHANGED).putExtra("level", 1));
        broadcast(new Intent(BroadcastActionTracer.ACTION_RT_WINK_ASSIST_COMMAND).putExtra("query", "find"));
        assertEquals("find", shadowOf(app).getNextStartedActivity().getStringExtra("assistCommand"));
        assertTrue(QtNative.calls().isEmpty());
    }

    @Test
    public void audioHelperScalesVolumeAndMutes() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Audio focus has already been requested while the activity was set up.
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        AudioHelper.mute();
        assertTrue(AudioHelper.isMuted());
        AudioHelper.setVolume(50);
        // The percentage is scaled with integer division. For example, with max 15: 50*15/100 = 7
        // steps, and volume() converts back to 7*100/15 = 46. Setting the volume also clears mute.
        assertEquals(50 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(50 * max / 100 * 100 / max, AudioHelper.volume());
        assertFalse(AudioHelper.isMuted());
        AudioHelper.mute();
        AudioHelper.unmute();
        assertFalse(AudioHelper.isMuted());
    }

    @Test
    public void supportedNotificationTypesComeFromTheServicesPackage() {
        // With no services package there are no types. install(false) still gives none, and
        // install(true, ...) gives the listed types in order.
        assertArrayEquals(new String[0], activity.getSupportedNotificationTypes());
        WinkServicesPackage.install(false);
        assertArrayEquals(new String[0], activity.getSupportedNotificationTypes());
        WinkServicesPackage.install(true, "news", "promo");
        assertArrayEquals(new String[] {"news", "promo"}, activity.getSupportedNotificationTypes());
    }

    @Test
    public void mediaSessionIsActiveFromCreation() {
        MediaSessionConnector connector = activity.getMediaSessionConnector();
        // Reads the connector's private session field by reflection.
        MediaSession session = ReflectionHelpers.getField(connector, "mMediaSession");
        assertTrue(session.isActive());
    }

    @Test
    public void logMapsLevelsOrGoesToTheNativeHandler() {
        ShadowLog.clear();
        // Logs one message per level from Log.CRITICAL to Log.TRACE. The six expected priorities
        // show these levels mapping in order from ASSERT down to VERBOSE.
        for (int level = Log.CRITICAL; level <= Log.TRACE; level++) {
            Log.println(level, "T", "m" + level);
        }
        List<Integer> priorities = ShadowLog.getLogsForTag("T").stream().map(item -> item.type)
                .collect(Collectors.toList());
        assertEquals(Arrays.asList(android.util.Log.ASSERT, android.util.Log.ERROR, android.util.Log.WARN,
                android.util.Log.INFO, android.util.Log.DEBUG, android.util.Log.VERBOSE), priorities);
        // Static flag, reset in finally so that other tests log to Android again.
        Log.nativeMessageHandlerInstalled = true;
        try {
            Log.w("T", "native");
        } finally {
            Log.nativeMessageHandlerInstalled = false;
        }
        assertEquals(Collections.singletonList("nativeLog(2, T, native)"), QtNative.calls());
        // While the flag was set, the warning went to nativeLog with level 2 instead of the
        // Android log, so the tag count stays at 6.
        assertEquals(6, ShadowLog.getLogsForTag("T").size());
    }
}
