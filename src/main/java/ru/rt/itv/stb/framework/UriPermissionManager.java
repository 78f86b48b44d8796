/*
 * Returns the URIs that the platform implementation from ImplementationProvider reports as granted
 * for a package, passing the Context and package name straight through.
 */
package ru.rt.itv.stb.framework;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.IUriPermissionManager;

public class UriPermissionManager {
    private final IUriPermissionManager mUriManager;

    public UriPermissionManager() {
        mUriManager = new ImplementationProvider().getUriPermissionManager();
    }

    public List<Uri> getGrantedUriPermissions(Context context, String packageName) {
        return mUriManager.getGrantedUriPermissions(context, packageName);
    }
}
