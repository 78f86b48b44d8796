/*
 * Main Qt activity that connects Android lifecycle events, launch intents, remote-control keys,
 * time zone changes, accounts and notification listener setup to the native side through static
 * native methods. onCreate first clears a cached version file if the app version code changed,
 * then builds the account manager, whose callbacks go straight to native code, and reflectively
 * creates the ExoPlayer surfaces if PlayerExo is present. onStart builds the network, audio and
 * instance state only on a fresh start, not after onRestart. Launch information is read once per
 * intent into fields that the native side reads through the getters, and onPause clears those
 * fields. The static flags and mInstance are shared by all instances; onDestroy ends the process.
 */
package ru.rt.itv.stb.wink;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.qtproject.qt.android.bindings.QtActivity;
import org.xmlpull.v1.XmlPullParserException;

import ru.rt.itv.stb.framework.WinkAccountManager;

public class WinkActivity extends QtActivity
{
    private static final String TAG = "WinkActivity";
    private static final String WINK_ACCOUNT_TYPE = "ru.rt.itv.stb.account";
    /**
     * This file is deleted by cleanCacheVersionIfNeed whenever the installed version code differs
     * from the one saved in preferences.
     */
    private static final String WINK_CACHE_VERSION_FILE = "/data/data/ru.rt.itv.stb.wink/qt-reserved-files/cache.version";
    private static final String WINK_VERSION_CODE_PREFERENCE = "last_app_version_code";
    private static final Pair<String, String> ACTION_VIEW_RECOMMENDATION_DATA_URI = new Pair<>("wink", "target");
    private static final String XMLTAG_TIMEZONE = "timezone";

    /**
     * These flags and mInstance are static, so they survive activity recreation but are reset when
     * onDestroy ends the process.
     */
    private static boolean mIsActivityStarted = false;
    /**
     * Set in onRestart and cleared at the end of the next onStart, so that onStart skips creating
     * its helpers a second time.
     */
    private static boolean mIsActivityRestarted = false;
    /**
     * Guards handleActivityIntent so that a given intent is processed only once; onNewIntent
     * resets it.
     */
    private static boolean mIsIntentHandled = false;
    private static WinkActivity mInstance = null;
    private boolean mIsAppLaunchByKeyMediaLast = false;
    private String mAppLaunchAssistCommand;
    private String mAppLaunchWinkTarget;
    private NetworkInterfacesInfo mNetworkInfo;
    /**
     * Key codes are replaced before they reach QtActivity; keys missing from this map pass through
     * unchanged through getOrDefault.
     */
    private static Map<Integer, Integer> sKeyMap = new HashMap<Integer, Integer>() {
        {
            put(KeyEvent.KEYCODE_APP_SWITCH, KeyEvent.KEYCODE_F1);
            put(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_ENTER);
            put(KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BACK);
        }
    };
    private WinkAccountManager mWinkAccountManager;
    private static final String SETTING_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private AccountsUpdateListener mAccountsUpdateListener;
    private AudioHelper mAudioHelper;

    private MediaSessionConnector mMediaSessionConnector = null;

    public MediaSessionConnector getMediaSessionConnector() { return mMediaSessionConnector; }

    public native static void winkTargetRecieved(String target);
    public void registerBroadcastReceiver(long pReceivHandler) {
        // runOnUiThread runs the registration at once when called on the UI thread, otherwise it
        // queues it, so the receiver may not be registered yet when this method returns.
        RegisterReceiverRunnable run = new RegisterReceiverRunnable(this, pReceivHandler);
        runOnUiThread(run);
    }

    public void registerDefaultNetworkTracer() {
        // mNetworkInfo is created in onStart, so this and registerNetworkTracer need at least one
        // onStart to have run first.
        mNetworkInfo.regDefaultNetworkCallbackTracer();
    }

    public void registerAccountsListener(long receiverHandler, IntentFilter filter) {
        // The same listener object is used as a broadcast receiver for the given filter and as an
        // account-update listener.
        mAccountsUpdateListener = new AccountsUpdateListener(receiverHandler, getApplicationContext(), WINK_ACCOUNT_TYPE);
        registerReceiver(mAccountsUpdateListener, filter);
        AccountManager manager = AccountManager.get(getApplicationContext());
        // On API 29 and later, updates are limited to the account type; earlier versions receive
        // changes to every account. The true flag asks for an immediate callback with the current
        // accounts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            manager.addOnAccountsUpdatedListener(mAccountsUpdateListener, null /*handler will be main thread if null*/, true, new String[]{WINK_ACCOUNT_TYPE});
        } else {
            manager.addOnAccountsUpdatedListener(mAccountsUpdateListener, null /*handler will be main thread if null*/, true);
        }
    }

    public void registerNetworkTracer(int id) {
        mNetworkInfo.regNetworkCallbackBasedTracer(id);
    }

    public static boolean isActivityStarted() { return mIsActivityStarted; }

    public NetworkInterfacesInfo getNetworkInterfacesInfo() {
        return mNetworkInfo;
    }

    public void setTimeZone(String timezoneId)
    {
        /* Read timezones id map (timezone id -> timezone name) for android*/
        Map<String, String> timezones = getTimeZones();
        /* Map STB timezone id to android timezone id */
        String name = timezones.get(timezoneId);
        // An id that is not in timezones.xml only logs an error and leaves the system zone
        // unchanged.
        if (name != null) {
            // TimeZone.getTimeZone returns GMT for a name it does not recognise, so a bad value in
            // the XML sets the device to GMT.
            TimeZone timezone = TimeZone.getTimeZone(name);
            // The alarm service is fetched through the static mInstance, which onStart sets, not
            // through this.
            AlarmManager am = (AlarmManager) mInstance.getSystemService(Context.ALARM_SERVICE);
            am.setTimeZone(timezone.getID());
        }
        else {
            Log.e(TAG, "Can't find id for " + timezoneId);
        }
    }

    public boolean getIsAppLaunchByKeyMediaLast() {
        return mIsAppLaunchByKeyMediaLast;
    }

    public String getAppLaunchByAssistCommand()
    {
        return mAppLaunchAssistCommand;
    }

    public String getAppLaunchWinkTarget()
    {
        return mAppLaunchWinkTarget;
    }

    /* timezones.xml file contains mapping [STB timezone id][android timezone id]
     * Read official STB timezone ids from it and return as a map*/
    private Map<String, String> getTimeZones()
    {
        Map<String, String> timezones = new HashMap<String, String>();
        try (XmlResourceParser parser = getResources().getXml(R.xml.timezones)) {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                // For an element such as <timezone id="A">Zone/Name</timezone>, the start tag
                // gives the key "A". The following event is the text "Zone/Name", which becomes
                // the value.
                if ((parser.getEventType() == XmlResourceParser.START_TAG) && (parser.getName().equals(XMLTAG_TIMEZONE))) {
                    String key = parser.getAttributeValue(null, "id");
                    // Advancing once onto the text node and once more at the bottom of the loop
                    // skips past the text. An empty element gives null text and is left out of the
                    // map, and a repeated id overwrites the earlier entry.
                    parser.next();
                    String value = parser.getText();
                    if (value != null && key != null) {
                        timezones.put(key, value);
                    }
                }
                parser.next();
            }
        }
        catch (XmlPullParserException e) {
            // A parse error stops reading but keeps the entries collected so far, so the method
            // returns a partial map rather than throwing.
            Log.e(TAG, "Ill-formatted timezones.xml file");
        }
        catch (IOException e) {
            Log.e(TAG, "Unable to read timezones.xml file");
        }
        return timezones;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "New intent received");
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which handleActivityIntent reads.
        setIntent(intent);
        // The new intent has to be handled again
        mIsIntentHandled = false;
        handleActivityIntent();
    }

    // native
    private static native void onWinkSessionStarted(String token, String uid, String sessionId);
    private static native void onWinkSessionNotStarted();
    private static native void onWinkSessionFailed();

    @Override
    protected void onStart()
    {
        Log.d(TAG, "Activity onStart");
        super.onStart();
        mIsActivityStarted = true;
        // After onRestart, the helpers from the first start are kept, and audio focus is not
        // requested again.
        if (!mIsActivityRestarted) {
            mInstance = this;
            mNetworkInfo = new NetworkInterfacesInfo(this);
            mAudioHelper = new AudioHelper(this);
            mAudioHelper.requestAudioFocus();
        }
        mIsActivityRestarted = false;
        // This runs on every start but does nothing unless the intent has not been handled yet.
        handleActivityIntent();
    }

    @Override
    protected void onRestart()
    {
        Log.d(TAG, "Activity onRestart");
        super.onRestart();
        mIsActivityRestarted = true;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "Activity onPause");
        super.onPause();
        // The launch fields are cleared here, and because the intent stays marked as handled, they
        // stay cleared after resuming until a new intent arrives. Before the first pause, the
        // strings are null if the intent had no such extra.
        mIsAppLaunchByKeyMediaLast = false;
        mAppLaunchAssistCommand = "";
        mAppLaunchWinkTarget = "";
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "Activity onStop");
        super.onStop();
        mIsActivityStarted = false;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "Activity onDestroy");
        super.onDestroy();
        if (mMediaSessionConnector != null) {
            // mMediaSessionConnector is created at the end of onCreate, so it can be null only if
            // onCreate failed before that point.
            mMediaSessionConnector.destroy();
        }
        // mAudioHelper is created in onStart, so this call expects onStart to have run.
        mAudioHelper.abandonAudioFocus();
        // System.exit(0) ends the whole process, so the static state above starts fresh on the
        // next launch.
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "Activity onCreate");
        // This runs before QtActivity's own onCreate, so the cache version file is already gone
        // before super.onCreate runs.
        cleanCacheVersionIfNeed();
        super.onCreate(savedInstanceState);

        try {
            mWinkAccountManager = new WinkAccountManager(this, new WinkAccountManager.SessionCallback() {
                @Override
                public void onSessionSucceed(String username, String token, String uid) {
                    // The username is passed in the sessionId position of the native call, after
                    // the token and uid.
                    onWinkSessionStarted(token, uid, username);
                }

                @Override
                public void onSessionCancelled() {
                    // Both a cancelled and a skipped session report the same not-started event to
                    // native code.
                    onWinkSessionNotStarted();
                }

                @Override
                public void onSessionSkipped() {
                    onWinkSessionNotStarted();
                }

                @Override
                public void onSessionFailed(Exception e) {
                    onWinkSessionFailed();
                }
            });

            // PlayerExo is looked up by name, so a build without it still starts; a missing class
            // is only logged at info level. The method is static and is invoked with a null
            // receiver.
            Class<?> c = Class.forName("ru.rt.itv.stb.wink.PlayerExo");
            Method m = c.getMethod("createPlayerSurfaces", Activity.class);
            m.invoke(null, this);
        }
        catch (java.lang.ClassNotFoundException e) {
            Log.i(TAG, "Don't use ExoPlayer as player backend");
        }
        catch (NoSuchMethodException e) {
            Log.e(TAG, "No such method in PlayerExo: " + e.toString());
        }
        catch (Exception e) {
            Log.e(TAG, "onCreate exception" + e.toString());
        }
        // This runs even if the account manager or the reflective call failed, because those
        // exceptions are caught above.
        mMediaSessionConnector = new MediaSessionConnector(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification policy access exists only on API 23 and later, so older devices never try
        // to register the listener.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M
                && !notificationManager.isNotificationPolicyAccessGranted()) {
            requestNotificationPermission();
        }
    }

    private void requestNotificationPermission(){
        // Writing secure settings needs WRITE_SECURE_SETTINGS; without it, the method only logs an
        // error.
        if (checkPermission("android.permission.WRITE_SECURE_SETTINGS",
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            String notificationListeners = Settings.Secure.getString(this.getContentResolver(), SETTING_NOTIFICATION_LISTENERS);
            String listener = new ComponentName(this, WinkNotificationListenerService.class).flattenToShortString();
            if (notificationListeners != null && !notificationListeners.isEmpty()) {
                // The component is found by a substring check on the colon-separated list. For
                // example, "a/.X" becomes "a/.X:" followed by this app's short listener name, and
                // an empty or missing list is replaced by that name alone.
                if (notificationListeners.contains(listener)) {
                    Log.i(TAG, "System notification listeners already contains component: " + notificationListeners);
                } else {
                    notificationListeners = notificationListeners + ":" + listener;
                    Log.i(TAG, "Adding to system notification listeners, new listener list: " + notificationListeners);
                    Settings.Secure.putString(this.getContentResolver(), SETTING_NOTIFICATION_LISTENERS, notificationListeners);
                }
            } else {
                notificationListeners = listener;
                Log.i(TAG, "Adding to system notification listeners, new listener list: " + notificationListeners);
                Settings.Secure.putString(this.getContentResolver(), SETTING_NOTIFICATION_LISTENERS, notificationListeners);
            }
        } else {
            Log.e(TAG,"Have no permission:" + Manifest.permission.WRITE_SECURE_SETTINGS);
        }
    }

    private void handleActivityIntent() {
        // Each intent is handled only once, and onNewIntent resets this guard.
        if (mIsIntentHandled) {
            return;
        }

        // The guard is set before the null check, so a missing intent also counts as handled.
        mIsIntentHandled = true;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("isAppLaunchByKeyMediaLast")) {
            mIsAppLaunchByKeyMediaLast = intent.getBooleanExtra("isAppLaunchByKeyMediaLast",false);
            Log.i(TAG, "Launch is via MediaLast key");
        }

        if (intent.hasExtra("assistCommand")) {
            mAppLaunchAssistCommand = intent.getStringExtra("assistCommand");
            Log.i(TAG, "Launch is via assist command: " + mAppLaunchAssistCommand);
        }

        Uri uri = intent.getData();
        if (uri != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                if (ACTION_VIEW_RECOMMENDATION_DATA_URI.first.equals(intent.getScheme()) && ACTION_VIEW_RECOMMENDATION_DATA_URI.second.equals(uri.getHost())) {
                    mAppLaunchWinkTarget = intent.getStringExtra("query");
                    winkTargetRecieved(mAppLaunchWinkTarget);
                    Log.i(TAG, "Launch is via ACTION_VIEW, scheme: " + intent.getScheme() + " host: " + uri.getHost() + " target json: " + mAppLaunchWinkTarget);
                    return;
                }
            }

            Log.w(TAG, "Unsupported intent link");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // these keys are swallowed
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return false;
            default:
                // Remapped keys reach Qt under the new code; for example, BUTTON_A is delivered as
                // ENTER.
                return super.onKeyDown(sKeyMap.getOrDefault(keyCode, keyCode), event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // these keys are swallowed
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return false;
            default:
                if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
                    // The release of APP_SWITCH also produces a synthetic press, so Qt gets an F1
                    // down followed by an F1 up. If a real press was also received, F1 down
                    // arrives twice.
                    final KeyEvent downEvent = KeyEvent.changeAction(event, KeyEvent.ACTION_DOWN);

                    onKeyDown(keyCode, downEvent);
                }

                return super.onKeyUp(sKeyMap.getOrDefault(keyCode, keyCode), event);
        }
    }

    private void cleanCacheVersionIfNeed() {
        int currentCode = getCurrentVersionCode();
        int savedCode = getLastVersionCode();
        // On the first run, the saved code is -1 and never matches, so the file is removed and the
        // current code is saved.
        if (currentCode == savedCode) {
            return;
        }

        File versionfile = new File(WINK_CACHE_VERSION_FILE);
        if (versionfile.exists()) {
            if (versionfile.delete()) {
                Log.i(TAG, "Wink cache version file was removed");
            }
        }

        saveVersionCode(currentCode);
    }

    private int getCurrentVersionCode() {
        int version = 0;
        try {
            // Any failure leaves 0, which still differs from the -1 default, so a failed lookup on
            // the first run also triggers the cleanup.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "Wink current version code: " + version);
        return version;
    }

    private int getLastVersionCode() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // The default -1 means no code has been saved yet.
        int savedVersion = sharedPref.getInt(WINK_VERSION_CODE_PREFERENCE, -1);
        Log.i(TAG, "Wink saved version code: " + savedVersion);
        return savedVersion;
    }

    private void saveVersionCode(int versionCode) {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(WINK_VERSION_CODE_PREFERENCE, versionCode);
        // apply writes to storage asynchronously, but later reads in this process already see the
        // new value.
        editor.apply();
    }

    public void startSession() {
        // This and the three session methods below all depend on onCreate having built
        // mWinkAccountManager.
        mWinkAccountManager.startSession();
    }

    public void replaceSession() {
        mWinkAccountManager.updateToken();
    }

    public void endSession() {
        mWinkAccountManager.endSession();
    }

    public void removeAccount() {
        mWinkAccountManager.removeAccounts();
    }

    public String[] getSupportedNotificationTypes() {
        String[] apiStringArray = {};

        PackageManager pm = null;
        try
        {
            final String kSupportedPushTypes = "supported_push_types";

            pm = getPackageManager();
            // The list of supported push types lives in another package: its manifest meta-data
            // holds the resource id of a string array in that package's resources.
            ApplicationInfo appInfo = pm.getApplicationInfo("ru.rt.itv.stb.winkservices", PackageManager.GET_META_DATA);
            if (appInfo != null) {
                int apiResId = appInfo.metaData.getInt(kSupportedPushTypes, 0);
                // A missing key gives 0, and the method then returns the empty array.
                if (0 != apiResId)
                {
                    Resources resourcesForPushTypesApi = pm.getResourcesForApplication("ru.rt.itv.stb.winkservices");
                    apiStringArray = resourcesForPushTypesApi.getStringArray(apiResId);
                }
            }
        } catch(Exception e) {
            // Any failure, such as a missing package or null metaData, is caught here, and the
            // empty array is returned.
            e.printStackTrace();
        }

        return apiStringArray;
    }
}
