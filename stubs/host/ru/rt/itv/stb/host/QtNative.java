/*
 * Collects each shadowed native callback into one lock-guarded list as a string built with
 * Arrays.deepToString, its outer brackets swapped for parentheses, so record("onKeyDown", 66)
 * stores onKeyDown(66) and a call without arguments stores name(); calls() hands back a copy and
 * clear() empties the list.
 */
package ru.rt.itv.stb.host;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.qtproject.qt.android.bindings.QtActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import ru.rt.itv.stb.wink.AccountsUpdateListener;
import ru.rt.itv.stb.wink.BroadcastActionTracer;
import ru.rt.itv.stb.wink.DefaultNetworkStateTracer;
import ru.rt.itv.stb.wink.Log;
import ru.rt.itv.stb.wink.NetworkStateTracer;
import ru.rt.itv.stb.wink.WinkActivity;

/**
 * Stand-in for the app's native Qt side: the shadows below receive the Java classes' native
 * callbacks (robolectric.properties lists them) and record each call, method and arguments, in
 * order, where the start and the tests read them.
 */
public final class QtNative {
    private static final List<String> sCalls = new ArrayList<>();

    private QtNative() {}

    static void record(String method, Object... args) {
        synchronized (sCalls) {
            sCalls.add(method + Arrays.deepToString(args).replaceFirst("^\\[(.*)]$", "($1)"));
        }
    }

    /** The calls recorded so far, as {@code method(arg, ...)}. */
    public static List<String> calls() {
        synchronized (sCalls) {
            return new ArrayList<>(sCalls);
        }
    }

    public static void clear() {
        synchronized (sCalls) {
            sCalls.clear();
        }
    }

    /** The keys that reach Qt through its base activity. */
    @Implements(value = QtActivity.class, isInAndroidSdk = false)
    public static class ShadowQtActivity extends ShadowActivity {
        @Implementation
        protected boolean onKeyDown(int keyCode, KeyEvent event) {
            record("onKeyDown", keyCode);
            return true;
        }

        @Implementation
        protected boolean onKeyUp(int keyCode, KeyEvent event) {
            record("onKeyUp", keyCode);
            return true;
        }
    }

    @Implements(value = WinkActivity.class, isInAndroidSdk = false)
    public static class ShadowWinkActivity extends ShadowQtActivity {
        @Implementation
        protected static void winkTargetRecieved(String target) {
            record("winkTargetRecieved", target);
        }

        @Implementation
        protected static void onWinkSessionStarted(String token, String uid, String sessionId) {
            record("onWinkSessionStarted", token, uid, sessionId);
        }

        @Implementation
        protected static void onWinkSessionNotStarted() {
            record("onWinkSessionNotStarted");
        }

        @Implementation
        protected static void onWinkSessionFailed() {
            record("onWinkSessionFailed");
        }
    }

    @Implements(value = AccountsUpdateListener.class, isInAndroidSdk = false)
    public static class ShadowAccountsUpdateListener extends ShadowBroadcastReceiver {
        @Implementation
        protected static void accountRemoved(long nativeContext) {
            record("accountRemoved", nativeContext);
        }
    }

    @Implements(value = BroadcastActionTracer.class, isInAndroidSdk = false)
    public static class ShadowBroadcastActionTracer extends ShadowBroadcastReceiver {
        @Implementation
        protected static void assistCommandRecieved(long nativeContext, String action, String command) {
            record("assistCommandRecieved", nativeContext, action, command);
        }

        @Implementation
        protected static void logLevelChanged(long nativeContext, String action, int level) {
            record("logLevelChanged", nativeContext, action, level);
        }

        @Implementation
        protected static void newActionReceived(long nativeContext, String action) {
            record("newActionReceived", nativeContext, action);
        }
    }

    @Implements(value = DefaultNetworkStateTracer.class, isInAndroidSdk = false)
    public static class ShadowDefaultNetworkStateTracer {
        @Implementation
        protected static void networkEventDefaultChanged() {
            record("networkEventDefaultChanged");
        }
    }

    @Implements(value = NetworkStateTracer.class, isInAndroidSdk = false)
    public static class ShadowNetworkStateTracer {
        @Implementation
        protected static void networkEventAvailable(String type) {
            record("networkEventAvailable", type);
        }

        @Implementation
        protected static void networkEventLost(String type) {
            record("networkEventLost", type);
        }
    }

    @Implements(value = Log.class, isInAndroidSdk = false)
    public static class ShadowWinkLog {
        @Implementation
        protected static int nativeLog(int level, String tag, String msg) {
            record("nativeLog", level, tag, msg);
            return 0;
        }
    }
}
