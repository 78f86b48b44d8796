/*
 * Client for the power schedule service, looked up by IPowerScheduleService's class name.
 * Scheduled reboots and cancellations carry the package name taken from the Context at
 * construction. Each RemoteException is printed and mapped to a fallback: false for reboot, null
 * for the string getters, -1 for getTimeout, and nothing for void calls.
 */
package ru.rt.itv.stb.framework;

import android.content.Context;
import android.os.RemoteException;

public final class PowerScheduleManager {
    private static final String SERVICE_NAME = IPowerScheduleService.class.getName();
    private final String mPackageName;
    private final IPowerScheduleService mService;

    /**
     * The package name is read only after the service is found; a null service throws
     * IllegalStateException and no instance is created.
     */
    public PowerScheduleManager(Context context) throws IllegalStateException {
        ServiceManager serviceManager = new ServiceManager();
        IPowerScheduleService service = IPowerScheduleService.Stub.asInterface(serviceManager.getService(SERVICE_NAME));
        this.mService = service;
        if (service != null) {
            this.mPackageName = context.getPackageName();
            return;
        }
        throw new IllegalStateException("Failed to find IPowerScheduleService by name [" + SERVICE_NAME + "]");
    }

    public boolean reboot(String rebootReason, long timeout) {
        try {
            return this.mService.reboot(this.mPackageName, rebootReason, timeout);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the two-argument form, this maps to rebootNow, sends no package name or timeout, and
     * returns nothing.
     */
    public void reboot(String rebootReason) {
        try {
            this.mService.rebootNow(rebootReason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelReboot() {
        try {
            this.mService.cancelReboot(this.mPackageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getCallerPackageName() {
        try {
            return this.mService.getCallerPackageName();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getTimeout() {
        try {
            return this.mService.getTimeout();
        } catch (RemoteException e) {
            e.printStackTrace();
            // -1 marks a failed call here, unlike the 0 that Default.getTimeout returns.
            return -1;
        }
    }

    public String getReason() {
        try {
            return this.mService.getReason();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void goToSleep() {
        try {
            this.mService.goToSleep();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void wakeUp() {
        try {
            this.mService.wakeUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
