/*
 * Immutable holder for one pending package verification: the package name, verification id,
 * install flags and version code, set once by the constructor and only read afterward through
 * getters.
 */
package ru.rt.itv.stb.framework.package_verifier;

public class PackageVerifierInfo {

    private final String mPackageName;
    private final int mVerificationId;
    private final int mInstallFlags;
    private final int mVersionCode;

    /**
     * Package-private, so instances are built by code in this package, such as the mapper, not by
     * clients.
     */
    PackageVerifierInfo(final String packageName, final int verificationId,
                                 final int installFlags, final int versionCode) {
        mPackageName = packageName;
        mVerificationId = verificationId;
        mInstallFlags = installFlags;
        mVersionCode = versionCode;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVerificationId() {
        return mVerificationId;
    }

    public int getInstallFlags() {
        return mInstallFlags;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

}
