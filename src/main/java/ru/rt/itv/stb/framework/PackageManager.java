/*
 * Wraps the platform package-manager implementation from ImplementationProvider, exposing
 * preferred- and home-activity settings, home-activity queries and package removal. Each AsUser
 * method passes an explicit user id, while each AsCurrentUser method calls the platform overload
 * without one. Removal callbacks are adapted from PackageDeleteCallback to the platform's
 * IPackageDeleteCallback, so callers only implement the former.
 */
package ru.rt.itv.stb.framework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import java.util.List;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.IPackageDeleteCallback;
import ru.rt.itv.stb.platform.system.IPackageManager;

public final class PackageManager {
    private static final String TAG = "PackageManager";

    private final IPackageManager mPackageManager;

    public PackageManager() {
        mPackageManager = new ImplementationProvider().getPackageManager();
    }

    public void replacePreferredActivityAsUser(IntentFilter filter, int match,
                                               ComponentName[] set, ComponentName activity, int userId) {
        mPackageManager.replacePreferredActivity(filter, match, set, activity, userId);
    }

    public void replacePreferredActivityAsCurrentUser(IntentFilter filter, int match,
                                                      ComponentName[] set, ComponentName activity) {
        mPackageManager.replacePreferredActivity(filter, match, set, activity);
    }

    public void setHomeActivityAsUser(ComponentName className, int userId) {
        mPackageManager.setHomeActivity(className, userId);
    }

    public void setHomeActivityAsCurrentUser(ComponentName className) {
        mPackageManager.setHomeActivity(className);
    }

    /**
     * Accepts the flattened "package/class" form: for example, "pkg/.Main" becomes package pkg and
     * class pkg.Main. A string without a slash unflattens to null, and that null is passed on to
     * setHomeActivity.
     */
    public void setHomeActivityAsCurrentUser(String className) {
        setHomeActivityAsCurrentUser(ComponentName.unflattenFromString(className));
    }

    public ComponentName getHomeActivities(List<ResolveInfo> outHomeCandidates) {
        return mPackageManager.getHomeActivities(outHomeCandidates);
    }

    /**
     * A non-null callback is wrapped in an adapter that forwards both events unchanged; a null
     * callback results in null being passed to the platform.
     */
    public void removePackage(String basePackageName, PackageDeleteCallback callback) {
        IPackageDeleteCallback localCallback = callback != null ? new IPackageDeleteCallback() {
            @Override
            public void onUserActionRequired(final Intent intent) {
                callback.onUserActionRequired(intent);
            }

            @Override
            public void onPackageDeleted(String basePackageName, int returnCode, String msg) {
                callback.onPackageDeleted(basePackageName, returnCode, msg);
            }
        } : null;
        mPackageManager.removePackage(basePackageName, localCallback);
    }
}
