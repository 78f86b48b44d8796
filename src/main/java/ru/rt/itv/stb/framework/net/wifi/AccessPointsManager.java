package ru.rt.itv.stb.framework.net.wifi;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.net.wifi.AccessPointApi;
import ru.rt.itv.stb.platform.system.net.wifi.AccessPointSecurityApi;
import ru.rt.itv.stb.platform.system.net.wifi.IAccessPointsManager;

/**
 * Provides API for managing access points.
 */
public class AccessPointsManager
{
    private static final String TAG = "AccessPointsManager";
    private final IAccessPointsManager mAccessPointsManager;

    /**
     * Initializes a newly created {@link AccessPointsManager} object.
     *
     * @param context The Context passed to the platform implementation. This parameter must not be null.
     */
    public AccessPointsManager(final Context context)
    {
        // Each manager creates its own platform manager, so separate instances do not share state
        // here.
        mAccessPointsManager = new ImplementationProvider().getNetworkManager().createAccessPointsManager(context);
    }

    /**
     * Returns an {@link AccessPoint} object that is the current connected access point.
     *
     * @return The current connected {@link AccessPoint}; otherwise - null.
     */
    public AccessPoint getConnectedAccessPoint()
    {
        // Checked first so the platform is asked for the connected configuration only while a
        // connection exists.
        if (!isConnected())
        {
            return null;
        }

        final AccessPoint accessPoint = mapConfigToAccessPoint(mAccessPointsManager.getConnectedAccessPoint());

        if (accessPoint != null)
        {
            // The mapping always leaves the flag false, so this line is the only place it becomes
            // true.
            accessPoint.setConnected(true);
        }

        return accessPoint;
    }

    /**
     * Returns a list of {@link AccessPoint} objects, or an empty list if none are known.
     *
     * @return A list of {@link AccessPoint} objects.
     */
    public List<AccessPoint> getConfiguredAccessPoints()
    {
        // The raw cast only silences generics; an element that is not an AccessPointApi fails in
        // the loop below, and a null list fails at size().
        final List<AccessPointApi> configs = (List<AccessPointApi>) (List) mAccessPointsManager.getConfiguredAccessPoints();
        final List<AccessPoint> accessPoints = new ArrayList<>(configs.size());

        for (final AccessPointApi config : configs)
        {
            final AccessPoint accessPoint = mapConfigToAccessPoint(config);

            // Null entries are dropped, so the result can be shorter than the platform list.
            if (accessPoint != null)
            {
                // Asks the platform for the connected configuration once per entry.
                accessPoint.setConnected(isAccessPointConnected(config));
                accessPoints.add(accessPoint);
            }
        }

        return accessPoints;
    }

    /**
     * Saves a specified {@link AccessPoint} in the settings of the device.
     * Callers of this method should not expect any outcome except true in case of success.
     *
     * @param accessPoint The {@link AccessPoint} object containing the information to save. This parameter must not be null.
     * @param password    The password for secured {@link AccessPoint} objects (with the {@link AccessPoint.Security} different from {@link AccessPoint.Security#NONE}; otherwise can be null.
     * @return true, if the {@link AccessPoint} is saved successfully; otherwise - false.
     */
    public boolean save(final AccessPoint accessPoint, final String password)
    {
        if (accessPoint == null)
        {
            Log.e(TAG, "Save failed: the access point argument object must not be null");
            return false;
        }

        // A password is required for every type except NONE; for NONE it may be null and is passed
        // through as is.
        if (accessPoint.getSecurity() != AccessPoint.Security.NONE &&
            (password == null || password.isEmpty()))
        {
            Log.e(TAG, "Save failed: the password for secured access point must not be null or empty");
            return false;
        }

        // Removing the old configuration first makes save replace it rather than add a second one.
        // forget leaves this object's id unchanged.
        if (accessPoint.isConfigured())
        {
            Log.w(TAG, "Remove previously configured access point before saving...");
            forget(accessPoint);
        }

        // The old id is still carried into this config at this point.
        final AccessPointApi config = mapAccessPointToConfig(accessPoint);

        // If this fails, the earlier configuration has already been removed and the object keeps
        // its old id.
        if (!mAccessPointsManager.save(config, password))
        {
            Log.e(TAG, "Save failed: internal error has occurred");
            return false;
        }

        // The id is read back from the config after the platform save, so whatever the platform
        // left in it becomes the object's id.
        accessPoint.setConfigurationId(config.getConfigurationId());
        return true;
    }

    /**
     * Activate a {@link AccessPoint} that is already configured.
     *
     * @param accessPoint An {@link AccessPoint}
     */
    public void connect(final AccessPoint accessPoint)
    {
        if (accessPoint == null)
        {
            Log.e(TAG, "Connect failed: access point must not be null");
            return;
        }

        // Only the object's own id is checked here; unlike forget and disconnect, there is no
        // lookup in the configured list.
        if (!accessPoint.isConfigured())
        {
            Log.e(TAG, "Connect failed: access point must be configured (must provide valid configuration id)");
            return;
        }

        final AccessPointApi config = mapAccessPointToConfig(accessPoint);

        if (isAccessPointConnected(config))
        {
            Log.i(TAG, "Connect skipped: access point has already been connected");
            return;
        }

        // No result is reported; the outcome shows only through the connection state.
        mAccessPointsManager.connect(config);
    }

    /**
     * Remove a {@link AccessPoint} from the settings of the device.
     *
     * @param accessPoint An {@link AccessPoint}.
     */
    public void forget(final AccessPoint accessPoint)
    {
        if (accessPoint == null)
        {
            Log.e(TAG, "Forget failed: access point object must not be null");
            return;
        }

        final AccessPointApi config = mapAccessPointToConfig(accessPoint);
        // If the object has no id, the id of a matching configured entry is found, so an access
        // point taken from a scan can still be forgotten.
        updateConfigurationId(config);

        if (!config.isConfigured())
        {
            Log.w(TAG, "Forget wasn't done: access point has not been configured yet");
            return;
        }

        // Attention!
        // The object accessPoint should not be updated here (setConfigurationId(-1)), because the method
        //    "forget(AccessPoint)" can be invoked from  method "save(AccessPoint accessPoint, String password)".
        // But status mIsConnected should be updated by calling method "setConnected(boolean isConnected)".
        mAccessPointsManager.forget(config);
    }

    /**
     * Disconnect already connected {@link AccessPoint}.
     *
     * @param accessPoint An {@link AccessPoint}.
     */
    public void disconnect(final AccessPoint accessPoint)
    {
        if (accessPoint == null)
        {
            Log.e(TAG, "Disconnect failed: access point object must not be null");
            return;
        }

        final AccessPointApi config = mapAccessPointToConfig(accessPoint);
        updateConfigurationId(config);

        // The connection state is not checked; only a known configuration is required.
        if (!config.isConfigured())
        {
            Log.e(TAG, "Disconnect failed: access point has not been configured yet");
            return;
        }

        mAccessPointsManager.disconnect(config);
    }

    /**
     * This is the device-wide connection state, not the state of any particular access point.
     */
    public boolean isConnected()
    {
        return mAccessPointsManager.isConnected();
    }

    /**
     * Enable or disable the Wifi.
     *
     * @param enabled Wifi on/off.
     */
    public void setWifiEnabled(final boolean enabled)
    {
        mAccessPointsManager.setWifiEnabled(enabled);
    }

    /**
     * Wifi is enabled.
     *
     * @return true if wifi is enabled.
     */
    public boolean isWifiEnabled()
    {
        return mAccessPointsManager.isWifiEnabled();
    }

    /**
     * Calculate the signal level relative to minimum and maximum Received Signal Strength Indicator (dBm).
     *
     * @param rssi        RSSI of the {@link AccessPoint} in dBm.
     * @param levelsCount Number of generated levels.
     * @return A level of the {@link AccessPoint}.
     */
    public int calculateSignalLevel(final int rssi, final int levelsCount)
    {
        return mAccessPointsManager.calculateSignalLevel(rssi, levelsCount);
    }

    /**
     * Shared with the scanner. Null gives null, and the connected flag is left false for callers
     * to set.
     */
    static AccessPoint mapConfigToAccessPoint(final AccessPointApi config)
    {
        if (config == null)
        {
            return null;
        }

        final AccessPoint accessPoint = new AccessPoint(config.getServiceSetId(), config.getBasicServiceSetId(), mapConfigSecurity(config.getSecurity()));
        // The signal strength is copied unchanged, so a value outside [-126, 200] makes
        // isAvailable() false.
        accessPoint.setRssi(config.getReceivedSignalStrengthIndicator());
        accessPoint.setConfigurationId(config.getConfigurationId());

        return accessPoint;
    }

    /**
     * Returns false when nothing is connected; otherwise the entry is compared with the platform's
     * current connection.
     */
    private boolean isAccessPointConnected(final AccessPointApi accessPoint)
    {
        if (!isConnected())
        {
            return false;
        }

        final AccessPointApi config = mAccessPointsManager.getConnectedAccessPoint();

        return AccessPointApi.isTheSame(accessPoint, config);
    }

    /**
     * Changes the given config in place and may overwrite its id with -1 when no match is found.
     */
    void updateConfigurationId(final AccessPointApi accessPoint)
    {
        if (accessPoint == null)
        {
            return;
        }

        accessPoint.setConfigurationId(determineAccessPointConfigurationId(accessPoint));
    }

    private int determineAccessPointConfigurationId(final AccessPointApi accessPoint)
    {
        if (accessPoint == null)
        {
            return AccessPoint.UNSPECIFIED_CONFIG_ID;
        }

        // An id the config already reports is kept without a lookup.
        if (accessPoint.isConfigured())
        {
            return accessPoint.getConfigurationId();
        }

        // Walks the whole configured list on every call, and the first match wins.
        final List<AccessPointApi> configuredAccessPoint = (List<AccessPointApi>) (List) mAccessPointsManager.getConfiguredAccessPoints();

        for (final AccessPointApi accessPointConfig : configuredAccessPoint)
        {
            if (AccessPointApi.isTheSame(accessPointConfig, accessPoint))
            {
                return accessPointConfig.getConfigurationId();
            }
        }

        return AccessPoint.UNSPECIFIED_CONFIG_ID;
    }

    private static AccessPointApi mapAccessPointToConfig(final AccessPoint accessPoint)
    {
        if (accessPoint == null)
        {
            return null;
        }

        final AccessPointApi config = new AccessPointApi(accessPoint.getSsid(), accessPoint.getBssid(), mapAccessPointSecurity(accessPoint.getSecurity()));
        config.setSignalLevelDb(accessPoint.getRssi());
        config.setConfigurationId(accessPoint.getConfigurationId());

        return config;
    }

    private static AccessPoint.Security mapConfigSecurity(final AccessPointSecurityApi securityConfig)
    {
        // Null, NONE and any type not listed below all map to NONE; this switch and
        // mapAccessPointSecurity must be changed together.
        AccessPoint.Security security = AccessPoint.Security.NONE;

        if (securityConfig == null)
        {
            return security;
        }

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

    private static AccessPointSecurityApi mapAccessPointSecurity(final AccessPoint.Security security)
    {
        // Mirror of mapConfigSecurity; a type not listed below falls back to NONE.
        AccessPointSecurityApi securityConfig = AccessPointSecurityApi.NONE;

        if (security == null)
        {
            return securityConfig;
        }

        switch (security)
        {
            case WEP:
                securityConfig = AccessPointSecurityApi.WEP;
                break;

            case PSK:
                securityConfig = AccessPointSecurityApi.PSK;
                break;

            case EAP:
                securityConfig = AccessPointSecurityApi.EAP;
                break;

            case NONE:
            default:
                break;
        }

        return securityConfig;
    }
}
