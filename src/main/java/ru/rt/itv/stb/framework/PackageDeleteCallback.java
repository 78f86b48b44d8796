/*
 * Receives removal events from PackageManager.removePackage, which adapts it to the platform
 * delete callback.
 */
package ru.rt.itv.stb.framework;

import android.content.Intent;

public interface PackageDeleteCallback {
    void onUserActionRequired(final Intent intent);
    void onPackageDeleted(String basePackageName, int returnCode, String msg);
}
