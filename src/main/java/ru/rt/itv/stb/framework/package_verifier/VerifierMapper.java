/*
 * Copies the four fields of a platform PackageVerifierApi into a PackageVerifierInfo; a null
 * argument throws NullPointerException.
 */
package ru.rt.itv.stb.framework.package_verifier;

import ru.rt.itv.stb.platform.system.package_verifier.PackageVerifierApi;

class VerifierMapper {

    static PackageVerifierInfo map(final PackageVerifierApi info) {

        return new PackageVerifierInfo(info.getPackageName(),
                info.getVerificationId(), info.getInstallFlags(), info.getVersionCode());
    }

}
