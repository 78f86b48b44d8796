/*
 * Wraps the power-schedule service for one app. The constructor fetches the binder from
 * ServiceManager, converts it with asInterface and records the context's package name. The timed
 * reboot and cancelReboot send that package name as the caller, and getCallerPackageName reports
 * the name the service holds. Each method catches RemoteException, prints it and returns a
 * fallback value instead of throwing.
 */
package ru.rt.itv.stb.services.api;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

/**
 * IPowerScheduleService wrapper class
 */
public final class PowerScheduleManager {
    private static final String SERVICE_NAME = IPowerScheduleService.class.getName();
    private final IPowerScheduleService mService;
    /**
     * Captured once at construction and used only by reboot(String, long) and cancelReboot.
     */
    private final String mPackageName;

    public PowerScheduleManager(Context context) throws IllegalStateException {
        IBinder service = ServiceManager.getService(SERVICE_NAME);
        mService = IPowerScheduleService.Stub.asInterface(service);
        // asInterface returns null for a null binder, so a missing service fails here rather than
        // on the first call.
        if (null == mService) {
            throw new IllegalStateException("Failed to find IPowerScheduleService by name [" + SERVICE_NAME + "]");
        }
        mPackageName = context.getPackageName();
    }

    /**
     * Returns the service's answer, or false when the remote call fails.
     */
    public boolean reboot(String reason, long afterTimeout) {
        try {
            return mService.reboot(mPackageName, reason, afterTimeout);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the timed overload, this one calls rebootNow and sends no package name.
     */
    public void reboot(String reason) {
        try {
            mService.rebootNow(reason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelReboot() {
        try {
            mService.cancelReboot(mPackageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getCallerPackageName() {
        try {
            return mService.getCallerPackageName();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getTimeout() {
        try {
            return mService.getTimeout();
        } catch (RemoteException e) {
            e.printStackTrace();
            // On failure this returns -1, while getTimeBeforeSleep returns 0.
            return -1;
        }
    }

    public String getReason() {
        try {
            return mService.getReason();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void goToSleep() {
        try {
            mService.goToSleep();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void wakeUp() {
        try {
            mService.wakeUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestSleepOnTimeout(long millis) {
        try {
            mService.requestSleepOnTimeout(millis);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelSleepOnTimeout() {
        try {
            mService.cancelSleepOnTimeout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public long getTimeBeforeSleep() {
        // Stays 0 if the call fails, which a caller cannot tell from a real zero.
        long result = 0;
        try {
            result = mService.getTimeBeforeSleep();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }
}
