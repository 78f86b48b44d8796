/*
 * Gets the platform service registry from ImplementationProvider and forwards lookups and
 * registrations by name. The managers here pass an interface's class name to getService and treat
 * a null result as not found.
 */
package ru.rt.itv.stb.framework;

import android.os.IBinder;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.IServiceManager;

public class ServiceManager {
    private final IServiceManager host;

    public ServiceManager() {
        host = new ImplementationProvider().getServiceManager();
    }

    public IBinder getService(String name) {
        return host.getService(name);
    }

    public void addService(String name, IBinder service) {
        host.addService(name, service);
    }
}
