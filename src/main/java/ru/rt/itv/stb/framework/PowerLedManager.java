/*
 * Controls the power LED through the binder registered under ILedControlService's fully qualified
 * class name: color, mode, and a schedule given as begin and end values are read and written
 * remotely. Every call catches RemoteException and prints it. Color and mode getters then return
 * null, schedule and time getters return 0, and setters do nothing.
 */
package ru.rt.itv.stb.framework;

import android.os.RemoteException;

import ru.rt.itv.stb.framework.led.LedColor;
import ru.rt.itv.stb.framework.led.LedMode;

public final class PowerLedManager {


    private final ILedControlService mService;

    private static final String SERVICE_NAME = ILedControlService.class.getName();

    /**
     * Construction fails with IllegalStateException when the lookup yields no service, so the
     * methods use mService without a null check.
     */
    public PowerLedManager() throws IllegalStateException {
        final ServiceManager serviceManager = new ServiceManager();
        mService = ILedControlService.Stub.asInterface(serviceManager.getService(SERVICE_NAME));
        if (mService == null) {
            throw new IllegalStateException("Failed to find IHWControlService by name [" + SERVICE_NAME + "]");
        }
    }

    public LedColor getColor() {
        try {
            return mService.getColor();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setColor(LedColor color) {
        try {
            mService.setColor(color);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public LedMode getMode() {
        try {
            return mService.getMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setMode(LedMode mode) {
        try {
            mService.setMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setSchedule(long begin, long end) {
        try {
            mService.setSchedule(begin, end);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Begin and end are fetched by two separate remote calls, and 0 here can mean either a stored
     * 0 or a failed call.
     */
    public long getScheduleBegin() {
        try {
            return mService.getScheduleBegin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public long getScheduleEnd() {
        try {
            return mService.getScheduleEnd();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * All three arguments are forwarded unchanged and the long comes from the service; a failed
     * call returns 0.
     */
    public long generateUTC(int hours, int minutes, int correctDay) {
        try {
            return mService.generateUTC(hours, minutes, correctDay);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
