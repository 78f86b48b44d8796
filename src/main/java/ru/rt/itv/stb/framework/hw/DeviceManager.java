/*
 * Exposes device identity and security state (SoC id, JTAG mode, PC flashing permission, HDCP and
 * Widevine key status, and a debug flag) by delegating to two platform managers from
 * ImplementationProvider. Only the JTAG mode is converted into a framework type; every other value
 * passes through unchanged.
 */
package ru.rt.itv.stb.framework.hw;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.hw.IDebugFlagManager;
import ru.rt.itv.stb.platform.hw.IDeviceManager;

public final class DeviceManager {

    private final IDeviceManager mDeviceManager;
    private final IDebugFlagManager mDebugFlagManager;

    public DeviceManager() {
        mDeviceManager = new ImplementationProvider().getDeviceManager();
        // Each manager is obtained from its own ImplementationProvider instance.
        mDebugFlagManager = new ImplementationProvider().getDebugFlagManager();
    }

    public String getSocUniqueId() {
        return mDeviceManager.getSocUniqueId();
    }

    public JtagMode getJtagMode() {
        return JtagModeMapper.map(mDeviceManager.getJtagMode());
    }

    public boolean isAllowedFlashByPC() {
        return mDeviceManager.isAllowedFlashByPC();
    }

    public boolean isDebugFlagSet() {
        return mDebugFlagManager.isFlagSet();
    }

    /**
     * The flag bytes go to the platform unchanged, and its boolean result is returned as is.
     */
    public boolean setDebugFlag(byte[] flag) {
        return mDebugFlagManager.setFlag(flag);
    }

    public boolean isHDCPKey14Loaded() {
        return mDeviceManager.isHDCPKey14Loaded();
    }

    public boolean isHDCPKey22Loaded() {
        return mDeviceManager.isHDCPKey22Loaded();
    }

    public boolean isWidevineKeyboxInit() {
        return mDeviceManager.isWidevineKeyboxInit();
    }


}
