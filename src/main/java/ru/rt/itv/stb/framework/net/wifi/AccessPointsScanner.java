package ru.rt.itv.stb.framework.net.wifi;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.net.wifi.AccessPointApi;
import ru.rt.itv.stb.platform.system.net.wifi.AccessPointSecurityApi;
import ru.rt.itv.stb.platform.system.net.wifi.IAccessPointsChangedListener;
import ru.rt.itv.stb.platform.system.net.wifi.IAccessPointsScanner;

/**
 * Scans for available access points in range of the Wifi hardware.
 */
public class AccessPointsScanner
{
    private static final String TAG = "AccessPointsScanner";
    private final IAccessPointsScanner mAccessPointsScanner;

    private final AccessPointsManager mAccessPointsManager;
    /**
     * Created once and registered with the platform; the caller's listener is stored inside it, so
     * setAccessPointsChangedListener works before or after startScanning.
     */
    private final AccessPointsChangedListenerAdapter mOnAccessPointsChangedListener = new AccessPointsChangedListenerAdapter();

    /**
     * Initializes a newly created {@link AccessPointsScanner} object.
     *
     * @param context The Context passed to the platform implementation. This parameter must not be null.
     */
    public AccessPointsScanner(final Context context)
    {
        mAccessPointsScanner = new ImplementationProvider().getNetworkManager().createAccessPointsScanner(context);
        // This manager is used only to look up configuration ids for scan results.
        mAccessPointsManager = new AccessPointsManager(context);
    }

    /**
     * Starts scanning for {@link AccessPoint}s in range of the Wifi hardware
     * and subscribes to change notifications of the platform scanner.
     */
    public void startScanning()
    {
        // The listener is attached before scanning starts, so no change notice can arrive before
        // it is attached.
        mAccessPointsScanner.setAccessPointsChangedListener(mOnAccessPointsChangedListener);
        mAccessPointsScanner.startScanning();
    }

    /**
     * Stops scanning of {@link AccessPoint}s.
     */
    public void stopScanning()
    {
        // The platform listener is detached before stopping. The caller's listener stays in the
        // adapter and is used again after the next startScanning.
        mAccessPointsScanner.setAccessPointsChangedListener(null);
        mAccessPointsScanner.stopScanning();
    }

    /**
     * Returns a list of {@link AccessPoint}, or an empty list if none are known.
     *
     * @return A list of {@link AccessPoint}s.
     */
    public List<AccessPoint> getAccessPoints()
    {
        final List<AccessPoint> accessPoints = new ArrayList<>();

        // Same unchecked cast as in the manager; a null list fails at the loop.
        final List<AccessPointApi> configs = (List<AccessPointApi>) (List) mAccessPointsScanner.getAccessPoints();

        for (final AccessPointApi config : configs)
        {
            // Each unconfigured entry triggers a full scan of the configured list.
            final AccessPoint accessPoint = mapConfigToAccessPoint(config);

            if (accessPoint != null)
            {
                accessPoints.add(accessPoint);
            }
        }

        // The check uses the platform list, so a list made only of null entries returns empty
        // without this warning.
        if (configs.isEmpty())
        {
            Log.w(TAG, "Scan results is empty");
        }

        return accessPoints;
    }

    /**
     * Sets the listener notified when the list of access points has changed.
     * Passing null removes the current listener.
     *
     * @param listener Implementation of Callback interface for AccessPoint change events.
     */
    public void setAccessPointsChangedListener(final OnAccessPointsChangedListener listener)
    {
        mOnAccessPointsChangedListener.mListener = listener;
    }

    private AccessPoint mapConfigToAccessPoint(final AccessPointApi config)
    {
        // Scan results never get the connected flag; it is always false here.
        final AccessPoint accessPoint = AccessPointsManager.mapConfigToAccessPoint(config);

        if (accessPoint == null)
        {
            return null;
        }

        // Writes the looked-up id into the platform's config object before copying it across.
        mAccessPointsManager.updateConfigurationId(config);
        accessPoint.setConfigurationId(config.getConfigurationId());

        return accessPoint;
    }

    private static AccessPoint.Security mapSecurity(final AccessPointSecurityApi securityConfig)
    {
        AccessPoint.Security security = AccessPoint.Security.NONE;

        switch (securityConfig)
        {
            case WEP:
                security = AccessPoint.Security.WEP;
                break;

            case PSK:
                security = AccessPoint.Security.PSK;
                break;

            case EAP:
                security = AccessPoint.Security.EAP;
                break;

            case NONE:
            default:
                break;
        }

        return security;
    }

    /**
     * Implementation of Callback interface for receiving notifications when list of AccessPoints have changed.
     */
    private static class AccessPointsChangedListenerAdapter implements IAccessPointsChangedListener
    {
        OnAccessPointsChangedListener mListener;

        @Override
        public void onAccessPointsChanged()
        {
            // Read once into a local, so clearing the listener between the check and the call
            // cannot cause a null dereference.
            final OnAccessPointsChangedListener listener = mListener;

            if (listener != null)
            {
                listener.onAccessPointsChanged();
            }
        }
    }
}
