/*
 * Wraps an LED control service from the system service registry so callers can read and set LED
 * color, mode and schedule times without handling RemoteException. The constructor looks the
 * service up once by its interface class name and throws if nothing is found, and every method
 * then forwards to that one binder. A failed remote call is printed and turned into a fallback:
 * null for color and mode, 0 for the schedule times and generateUTC, and nothing for the setters.
 */
package ru.rt.itv.stb.services.api;

import android.os.RemoteException;
import android.os.ServiceManager;

import ru.rt.itv.stb.services.api.led.LedColor;
import ru.rt.itv.stb.services.api.led.LedMode;

/**
 * ILedControlService wrapper class
 */
public final class PowerLedManager {

    /**
     * The lookup key is the fully qualified interface class name, so the service must be
     * registered under exactly that string.
     */
    private static final String SERVICE_NAME = ILedControlService.class.getName();
    private final ILedControlService mService;

    public PowerLedManager() throws IllegalStateException {
        ServiceManager svcMgr = new ServiceManager();
        // asInterface yields null when no binder is returned, which the next check turns into an
        // exception.
        mService = ILedControlService.Stub.asInterface(svcMgr.getService(SERVICE_NAME));
        if (null == mService) {
            throw new IllegalStateException("Failed to find IHWControlService by name [" + SERVICE_NAME + "]");
        }
    }

    public LedColor getColor() {
        LedColor color = null;
        try {
            color = mService.getColor();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return color;
    }

    public void setColor(LedColor color) {
        try {
            mService.setColor(color);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public LedMode getMode() {
        LedMode mode = null;
        try {
            mode = mService.getMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    public void setMode(LedMode mode) {
        try {
            mService.setMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both times are passed through unchanged; no order or range check happens here.
     */
    public void setSchedule(long startTime, long endTime) {
        try {
            mService.setSchedule(startTime, endTime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public long getScheduleBegin() {
        long startTime = 0;
        try {
            startTime = mService.getScheduleBegin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return startTime;
    }

    public long getScheduleEnd() {
        long endTime = 0;
        try {
            endTime = mService.getScheduleEnd();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return endTime;
    }

    /**
     * The service computes the value from the given hours, minutes and seconds; 0 is also returned
     * when the call fails, so a caller cannot tell the two apart.
     */
    public long generateUTC(int hours, int mins, int secs) {
        long result = 0;
        try {
            result = mService.generateUTC(hours, mins, secs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }
}
