/*
 * Seeds the provider, services package and account from system properties, launches the activity,
 * then runs each wink.calls entry by reflection on the first public method with that name and
 * argument count, idling the main looper after each so posted work runs before the result is
 * printed.
 */
package ru.rt.itv.stb.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import ru.rt.itv.stb.wink.AudioHelper;
import ru.rt.itv.stb.wink.WinkActivity;

/**
 * The start: runs WinkActivity under Robolectric with the stand-ins, launched by the Intent given in
 * -D options (wink.action, wink.data, wink.query, wink.mediaLast, wink.assist), with an account
 * signed in by wink.account=name,token,uid, the services package installed with the push types
 * in wink.pushTypes, and the rtservices provider registered. wink.calls lists what the native side then calls,
 * comma-separated, each {@code method[:arg...]} on the activity, {@code info.method} on its
 * NetworkInterfacesInfo or {@code audio.method} on AudioHelper. Prints the launch info, what each
 * call returned and the native calls recorded.
 */
@RunWith(WinkTestRunner.class)
public class StartWink {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(RtServicesProvider.class, "rtservices");
        String pushTypes = System.getProperty("wink.pushTypes");
        if (pushTypes != null) {
            WinkServicesPackage.install(true, pushTypes.split(","));
        }
        String account = System.getProperty("wink.account");
        if (account != null) {
            String[] parts = account.split(",", -1);
            SignInService signIn = Shadow.extract(AccountManager.get(RuntimeEnvironment.getApplication()));
            signIn.signIn(parts[0], parts[1], parts.length > 2 ? parts[2] : null);
        }

        Intent intent = new Intent(System.getProperty("wink.action", Intent.ACTION_MAIN));
        String data = System.getProperty("wink.data");
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        putExtra(intent, "query", System.getProperty("wink.query"));
        putExtra(intent, "assistCommand", System.getProperty("wink.assist"));
        if (System.getProperty("wink.mediaLast") != null) {
            intent.putExtra("isAppLaunchByKeyMediaLast", Boolean.parseBoolean(System.getProperty("wink.mediaLast")));
        }
        System.out.println("launch: " + intent + " " + intent.getExtras());

        WinkActivity activity = Robolectric.buildActivity(WinkActivity.class, intent).setup().get();
        System.out.println("getIsAppLaunchByKeyMediaLast: " + activity.getIsAppLaunchByKeyMediaLast());
        System.out.println("getAppLaunchByAssistCommand: " + activity.getAppLaunchByAssistCommand());
        System.out.println("getAppLaunchWinkTarget: " + activity.getAppLaunchWinkTarget());

        String calls = System.getProperty("wink.calls", "");
        for (String call : calls.isEmpty() ? new String[0] : calls.split(",")) {
            Object result = call(activity, call.split(":"));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("call " + call + " -> " + (result instanceof Object[]
                    ? Arrays.toString((Object[]) result) : result));
        }

        System.out.println("native calls:");
        for (String nativeCall : QtNative.calls()) {
            System.out.println("  " + nativeCall);
        }
    }

    private static void putExtra(Intent intent, String name, String value) {
        if (value != null) {
            intent.putExtra(name, value);
        }
    }

    private static Object call(WinkActivity activity, String[] call) throws Exception {
        String name = call[0];
        Object target = activity;
        if (name.startsWith("info.")) {
            target = activity.getNetworkInterfacesInfo();
        } else if (name.startsWith("audio.")) {
            target = AudioHelper.class;
        }
        name = name.substring(name.indexOf('.') + 1);
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == call.length - 1) {
                Object[] args = new Object[call.length - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = argument(method.getParameterTypes()[i], call[i + 1]);
                }
                return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, args);
            }
        }
        throw new NoSuchMethodException(String.join(":", call));
    }

    private static Object argument(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == IntentFilter.class) {
            return new IntentFilter(value);
        }
        return value;
    }
}
