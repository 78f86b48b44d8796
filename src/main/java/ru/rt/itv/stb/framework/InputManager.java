/*
 * Client for the input service registered under IInputService's fully qualified class name. It
 * forwards start, stop and isRunning, prints and swallows any RemoteException, and in that case
 * isRunning reports false.
 */
package ru.rt.itv.stb.framework;

import android.os.RemoteException;

public final class InputManager {

    private final IInputService mService;
    private static final String SERVICE_NAME = IInputService.class.getName();

    /**
     * Resolves the binder once; if the lookup yields null, construction ends with
     * IllegalStateException, so a built instance always holds a service.
     */
    public InputManager() throws IllegalStateException {
        final ServiceManager serviceManager = new ServiceManager();
        mService = IInputService.Stub.asInterface(serviceManager.getService(SERVICE_NAME));
        if (mService == null) {
            throw new IllegalStateException("Failed to find IInputService by name [" + SERVICE_NAME + "]");
        }
    }

    public void start() {
        try {
            mService.start();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            mService.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        try {
            return mService.isRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }
}
