/*
 * Read-only queries for Vmx support, chip ID, library versions and the Sos market ID, each
 * forwarded to the platform IVmxInfo that ImplementationProvider supplies once per instance.
 */
package ru.rt.itv.stb.framework;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.hw.IVmxInfo;

public final class VmxInfo {

    private final IVmxInfo mVmxInfo;

    public VmxInfo() {
        mVmxInfo = new ImplementationProvider().getVmxInfo();
    }

    public boolean isVmxSupported() {
        return mVmxInfo.isVmxSupported();
    }

    public String getChipID() {
        return mVmxInfo.getChipID();
    }

    public String getVmxLibVersionIPTV() {
        return mVmxInfo.getVmxLibVersionIPTV();
    }

    public String getVmxLibVersionOTT() {
        return mVmxInfo.getVmxLibVersionOTT();
    }

    public int getSosMarketId() {
        return mVmxInfo.getSosMarketId();
    }
}
