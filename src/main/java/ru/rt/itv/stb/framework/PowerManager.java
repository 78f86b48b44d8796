/*
 * Forwards sleep and wake requests to the platform power implementation that
 * ImplementationProvider supplies when the object is built.
 */
package ru.rt.itv.stb.framework;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.IPowerManager;

public class PowerManager {
    private final IPowerManager mPowerManager;

    public PowerManager() {
        mPowerManager = new ImplementationProvider().getPowerManager();
    }

    public void goToSleep() {
        mPowerManager.goToSleep();
    }

    public void wakeUp() {
        mPowerManager.wakeUp();
    }
}
