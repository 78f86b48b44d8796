package ru.rt.itv.stb.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for the services package {@code ru.rt.itv.stb.winkservices}: installed with its
 * {@code supported_push_types} meta-data, which points at its string array of push types.
 */
public final class WinkServicesPackage {
    public static final String NAME = "ru.rt.itv.stb.winkservices";
    private static final int SUPPORTED_PUSH_TYPES = 0x7f010000;

    private WinkServicesPackage() {}

    /** Installs the package; with {@code withMetaData} false it declares no push types. */
    public static void install(boolean withMetaData, String... pushTypes) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = NAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NAME;
        if (withMetaData) {
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putInt("supported_push_types", SUPPORTED_PUSH_TYPES);
        }
        shadowOf(context.getPackageManager()).installPackage(info);
        Resources own = context.getResources();
        ShadowPackageManager.resources.put(NAME,
                new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        return id == SUPPORTED_PUSH_TYPES ? pushTypes.clone() : super.getStringArray(id);
                    }
                });
    }
}
