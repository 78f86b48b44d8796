/*
 * Tests how WinkActivity handles launch intents, keys, startup housekeeping, time zones and
 * shutdown. Each test launches through launch(), which builds the activity and then delivers the
 * same intent again through newIntent. The test keeps the controller so it can drive later
 * lifecycle steps. The tests read results through the activity's getters, through the calls
 * recorded by QtNative (cleared in setUp), and through files, secure settings and system
 * properties.
 */
package ru.rt.itv.stb.wink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.rt.itv.stb.host.QtNative;
import ru.rt.itv.stb.host.WinkTestRunner;

@RunWith(WinkTestRunner.class)
public class WinkActivityTest {
    /**
     * Key of the secure setting that holds enabled notification listeners as a colon-separated
     * list.
     */
    private static final String LISTENERS = "enabled_notification_listeners";
    /**
     * Short flattened component name that the listener service is expected to have, both in the
     * setting and in the manifest.
     */
    private static final String COMPONENT = "ru.rt.itv.stb.wink/.WinkNotificationListenerService";

    private ActivityController<WinkActivity> controller;

    @Before
    public void setUp() {
        QtNative.clear();
    }

    /** Starts the activity; its launch flags are per process, so the intent also comes as a new intent. */
    private WinkActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(WinkActivity.class, intent).setup();
        controller.newIntent(intent);
        return controller.get();
    }

    private static Intent winkTarget(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("wink://target")).putExtra("query", query);
    }

    @Test
    public void launchByMediaLastKeyIsReported() {
        Intent intent = new Intent().putExtra("isAppLaunchByKeyMediaLast", true);
        assertTrue(launch(intent).getIsAppLaunchByKeyMediaLast());
    }

    @Test
    public void launchByAssistCommandKeepsTheCommand() {
        WinkActivity activity = launch(new Intent().putExtra("assistCommand", "play"));
        assertEquals("play", activity.getAppLaunchByAssistCommand());
        // An assist launch leaves the media-last flag false.
        assertFalse(activity.getIsAppLaunchByKeyMediaLast());
    }

    @Test
    public void winkTargetLinkIsKeptAndSentToNative() {
        WinkActivity activity = launch(winkTarget("{\"id\":42}"));
        assertEquals("{\"id\":42}", activity.getAppLaunchWinkTarget());
        // The query text is passed unchanged both to the getter and to the native call.
        assertTrue(QtNative.calls().contains("winkTargetRecieved({\"id\":42})"));
    }

    @Test
    public void otherLinksAreOnlyLogged() {
        // The host "other" is not a target, so nothing is stored or sent.
        WinkActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wink://other"))
                .putExtra("query", "{}"));
        // ACTION_SEND with the right URI is ignored too, so both action and host must match.
        controller.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("wink://target")).putExtra("query", "{}"));
        // TextUtils.isEmpty accepts either null or "", so the check doesn't depend on which
        // default the activity uses.
        assertTrue(TextUtils.isEmpty(activity.getAppLaunchWinkTarget()));
        assertTrue(QtNative.calls().isEmpty());
    }

    @Test
    public void newIntentIsHandledAgain() {
        launch(winkTarget("first"));
        // A later intent replaces the stored target and is sent to native again.
        controller.newIntent(winkTarget("second"));
        assertEquals("second", controller.get().getAppLaunchWinkTarget());
        assertTrue(QtNative.calls().contains("winkTargetRecieved(second)"));
    }

    @Test
    public void pauseClearsLaunchInfo() {
        WinkActivity activity = launch(winkTarget("x").putExtra("isAppLaunchByKeyMediaLast", true)
                .putExtra("assistCommand", "play"));
        // Pausing resets all three launch values: the flag to false and both strings to "".
        controller.pause();
        assertFalse(activity.getIsAppLaunchByKeyMediaLast());
        assertEquals("", activity.getAppLaunchByAssistCommand());
        assertEquals("", activity.getAppLaunchWinkTarget());
    }

    @Test
    public void keysAreRemappedOrSwallowed() {
        WinkActivity activity = launch(new Intent());
        // Cleared after launch so that only the key handling below is recorded.
        QtNative.clear();
        // Expected mapping: APP_SWITCH up becomes F1 down then F1 up; BUTTON_A down becomes ENTER
        // down; BUTTON_B down becomes BACK down; DPAD_UP up passes through unchanged. SEARCH and
        // VOLUME_MUTE return false and send nothing.
        activity.onKeyUp(KeyEvent.KEYCODE_APP_SWITCH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_APP_SWITCH));
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_MUTE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_MUTE)));
        assertEquals(Arrays.asList("onKeyDown(" + KeyEvent.KEYCODE_F1 + ")", "onKeyUp(" + KeyEvent.KEYCODE_F1 + ")",
                "onKeyDown(" + KeyEvent.KEYCODE_ENTER + ")", "onKeyDown(" + KeyEvent.KEYCODE_BACK + ")",
                "onKeyUp(" + KeyEvent.KEYCODE_DPAD_UP + ")"), QtNative.calls());
    }

    @Test
    public void cacheVersionFileIsRemovedOnceForANewVersionCode() throws Exception {
        // The file sits in the app's data directory under qt-reserved-files.
        File file = new File("/data/data/ru.rt.itv.stb.wink/qt-reserved-files/cache.version");
        file.getParentFile().mkdirs();
        try {
            // The first launch must delete an existing file. A second launch in the same process
            // must leave a newly created one in place.
            assertTrue(file.createNewFile());
            launch(new Intent());
            assertFalse(file.exists());
            assertTrue(file.createNewFile());
            launch(new Intent());
            assertTrue(file.exists());
        } finally {
            // Deleted in finally so that a failed assertion doesn't leave the file behind for
            // other tests.
            file.delete();
        }
    }

    @Test
    public void notificationListenerIsAddedOnceWithPermission() {
        Context context = RuntimeEnvironment.getApplication();
        // With WRITE_SECURE_SETTINGS granted, launching writes the component into the listener
        // setting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        launch(new Intent());
        assertEquals(COMPONENT, Settings.Secure.getString(context.getContentResolver(), LISTENERS));
        // Checks that the manifest declares the listener service, protected by the bind-listener
        // permission.
        ServiceInfo listener = context.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE), 0).get(0).serviceInfo;
        assertEquals(COMPONENT, listener.getComponentName().flattenToShortString());
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listener.permission);
        // A second launch doesn't add the component a second time.
        launch(new Intent());
        assertEquals(COMPONENT, Settings.Secure.getString(context.getContentResolver(), LISTENERS));
        // A value that was already there is kept, and the component is appended after a ":"
        // separator.
        Settings.Secure.putString(context.getContentResolver(), LISTENERS, "a/.B");
        launch(new Intent());
        assertEquals("a/.B:" + COMPONENT, Settings.Secure.getString(context.getContentResolver(), LISTENERS));
    }

    @Test
    public void notificationListenersStayWithoutPermission() {
        // Without the permission the setting is never written and stays null.
        launch(new Intent());
        assertNull(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), LISTENERS));
    }

    @Test
    public void setTimeZoneMapsStbIds() {
        // The default time zone is JVM-wide, so it is restored in finally.
        TimeZone before = TimeZone.getDefault();
        try {
            WinkActivity activity = launch(new Intent());
            // The STB id "ASIA_OMSK" maps to "Asia/Omsk". An unknown id leaves the previous zone
            // unchanged.
            activity.setTimeZone("ASIA_OMSK");
            assertEquals("Asia/Omsk", TimeZone.getDefault().getID());
            activity.setTimeZone("MARS_OLYMPUS");
            assertEquals("Asia/Omsk", TimeZone.getDefault().getID());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void destroyReleasesAudioFocusAndEndsTheProcess() {
        // Cleared first so that the "0" checked below can only come from this destroy.
        System.clearProperty(WinkTestRunner.EXIT_PROPERTY);
        launch(new Intent());
        controller.pause().stop().destroy();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Destroy must abandon audio focus, which the shadow records as the last abandoned
        // listener.
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertEquals("0", System.getProperty(WinkTestRunner.EXIT_PROPERTY));
    }
}
