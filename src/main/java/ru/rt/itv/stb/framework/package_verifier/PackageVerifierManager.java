package ru.rt.itv.stb.framework.package_verifier;

import android.content.Intent;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.package_verifier.IPackageVerifier;
import ru.rt.itv.stb.platform.system.package_verifier.PackageVerifierApi;

public class PackageVerifierManager {

    /**
     * Resolved once per instance. Every method below delegates to this platform implementation.
     */
    private final IPackageVerifier mPackageManager =
            new ImplementationProvider().getPackageVerifierManager();

    /**
     * This method used for extracting important information from Intent with content
     * 'android.intent.action.PACKAGE_NEEDS_VERIFICATION'. This information includes package name,
     * integer variable which is used for verifier identification, install flags and version code.
     *
     * @param verifierIntent   intent, need to start package verifier.
     * @return             Instance of PackageVerifierInfo, containing info from verifierIntent
     */
    public PackageVerifierInfo getVerifierInfo(final Intent verifierIntent) {
        // The platform object is converted into the framework's PackageVerifierInfo, so the
        // platform type is never returned to callers.
        PackageVerifierApi verifierInfo = mPackageManager.getVerifierInfo(verifierIntent);
        return VerifierMapper.map(verifierInfo);
    }

    /**
     * Begins or stops blocking uninstalling packageName based on the value of blockUninstall.
     * If blockUninstall is true, prevents packageName from being uninstalled.
     * Otherwise, allow packageName to be uninstalled.
     *
     * @param packageName      The package to block
     * @param blockUninstall   Condition to block uninstalling packageName
     * @param userId           Id of the user the setting applies to
     */
    public void setBlockUninstallForUser(final String packageName, final boolean blockUninstall,
                                         final int userId) {

        // Passed through unchanged. No validation of the package name or user id happens here.
        mPackageManager.setBlockUninstallForUser(packageName, blockUninstall, userId);
    }
}
