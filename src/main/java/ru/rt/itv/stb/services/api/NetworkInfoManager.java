package ru.rt.itv.stb.services.api;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import ru.rt.itv.stb.services.api.net.data.IpAssignment;

/**
 * Manager to provide convenient access for INetworkInfoService interface methods
 */
public final class NetworkInfoManager {

    /**
     * The service must be registered under this exact name, which is the fully qualified interface
     * class name.
     */
    private static final String SERVICE_NAME = INetworkInfoService.class.getName();
    private volatile INetworkInfoService mService;

    public NetworkInfoManager() throws IllegalStateException {
        mService = obtainNetworkInfoService();
        if (mService == null) {
            throw new IllegalStateException("Failed to find INetworkInfoService by name [" + SERVICE_NAME + "]");
        }

        // When the service process dies, the same recipient unlinks from the dead binder, looks
        // the service up again and links to the new binder. This way later calls reach the new
        // instance. While no new one is registered, the dead binder stays and calls on it fail
        // with a RemoteException, which the getters turn into null.
        linkDeathRecipient(new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                // unlinkToDeath needs a binder, so there is nothing to do without a service.
                if (null == mService) return;
                mService.asBinder().unlinkToDeath(this, 0);
                INetworkInfoService service = obtainNetworkInfoService();
                if (null == service) return;
                mService = service;
                linkDeathRecipient(this);
            }
        });
    }

    /**
     * Returns null when the remote call fails, just as when the service itself returns null.
     */
    public String getEthernetMacAddress() {
        String macAddress = null;
        try {
            macAddress = mService.getEthernetMacAddress();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public String getWifiMacAddress() {
        String macAddress = null;
        try {
            macAddress = mService.getWifiMacAddress();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public IpAssignment getWifiIpAssignment() {
        try {
            return mService.getWifiIpAssignment();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public IpAssignment getEthIpAssignment() {
        try {
            return mService.getEthIpAssignment();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * linkToDeath throws if the binder is already dead. The exception is only printed, so in that
     * case no recipient is registered.
     */
    private void linkDeathRecipient(IBinder.DeathRecipient recipient) {
        try {
            mService.asBinder().linkToDeath(recipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no service is registered under SERVICE_NAME.
     */
    private static INetworkInfoService obtainNetworkInfoService() {
        ServiceManager svcMgr = new ServiceManager();
        return INetworkInfoService.Stub.asInterface(svcMgr.getService(SERVICE_NAME));
    }
}
