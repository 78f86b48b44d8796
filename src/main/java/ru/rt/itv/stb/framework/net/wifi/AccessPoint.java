package ru.rt.itv.stb.framework.net.wifi;

import java.util.Locale;

/**
 * Represents an access point.
 */
public class AccessPoint
{
    /**
     * This object field is not specified.
     */
    public static final int UNSPECIFIED_CONFIG_ID = -1;

    /**
     * This object field is not specified.
     * Valid range is [{@link #MIN_RSSI} - {@link #MAX_RSSI}]
     */
    public static final int UNSPECIFIED_RSSI = -127;

    /**
     * The minimum possible valid RSSI.
     */
    public static final int MIN_RSSI = -126;

    /**
     * The maximum possible valid RSSI.
     */
    public static final int MAX_RSSI = 200;

    /**
     * Security types of the {@link AccessPoint}
     */
    public enum Security
    {
        /**
         * No encryption.
         */
        NONE,

        /**
         * Wired Equivalent Privacy (WEP).
         */
        WEP,

        /**
         * Wi-Fi Protected Access Pre-Shared Key.
         */
        PSK,

        /**
         * Extensible Authentication Protocol.
         */
        EAP
    }

    /**
     * Not checked for null here; the value is kept as given and printed as is by toString.
     */
    private final String mSsid;
    private final String mBssid;

    /**
     * Starts one below MIN_RSSI, so isAvailable() is false until setRssi stores a value in [-126,
     * 200].
     */
    private int mRssi = UNSPECIFIED_RSSI;
    private final Security mSecurity;
    /**
     * Starts at -1, so isConfigured() is false until a configuration id of 0 or more is set.
     */
    private int mConfigurationId = UNSPECIFIED_CONFIG_ID;

    /**
     * Defaults to false; only the manager's lookups set it to true.
     */
    private boolean mIsConnected;

    /**
     * Initializes a newly created {@link AccessPoint} object.
     *
     * @param ssid The service set identifier (SSID) of an 802.11 network. An SSID is the {@link String} name of the wireless network.
     * @param bssid The basic service set identifier (BSSID) of an 802.11 network. BSSIDs uniquely identify each 802.11 network.
     *                  Typically, a BSSID is the MAC address of the access point hosting the wireless network.
     * @param security The {@link Security} type of an 802.11 network. Indicates what encryption type to use: none, WEP, PSK or EAP.
     */
    public AccessPoint(final String ssid, final String bssid, final Security security)
    {
        mSsid = ssid;
        mBssid = bssid;
        mSecurity = security;
    }

    /**
     * Gets the service set identifier (SSID) of an 802.11 network.
     *
     * @return An SSID is the {@link String} name of the wireless network.
     */
    public String getSsid()
    {
        return mSsid;
    }

    /**
     * Gets the basic service set identifier (BSSID) of an 802.11 network.
     *
     * @return A BSSID uniquely identifies each 802.11 network. Typically it is the MAC address of the access point hosting the wireless network.
     */
    public String getBssid()
    {
        return mBssid;
    }

    /**
     * Sets returned value of {@link #getRssi()}
     *
     * @param rssi The received signal strength indicator (dBm) at the time the scan was performed.
     */
    public void setRssi(final int rssi)
    {
        mRssi = rssi;
    }

    /**
     * Gets the received signal strength indicator (dBm) at the time the scan was performed.
     *
     * @return The received signal strength indicator (dBm) at the time the scan was performed.
     */
    public int getRssi()
    {
        return mRssi;
    }

    /**
     * Indicates whether the {@link AccessPoint} is available or not.
     *
     * @return true, if the {@link AccessPoint} is available; otherwise - false.
     */
    public boolean isAvailable()
    {
        // Both ends are inclusive: -126 and 200 count as available, while -127 (UNSPECIFIED_RSSI)
        // and 201 do not.
        return MIN_RSSI <= mRssi && mRssi <= MAX_RSSI;
    }

    /**
     * Gets the security type of the {@link AccessPoint}
     *
     * @return The {@link Security} type of an 802.11 network. Indicates what encryption type to use: none, WEP, PSK or EAP.
     */
    public Security getSecurity()
    {
        return mSecurity;
    }

    /**
     * Sets returned value of {@link #getConfigurationId()}
     *
     * @param configurationId The unique identifier of the configured {@link AccessPoint}
     */
    public void setConfigurationId(final int configurationId)
    {
        mConfigurationId = configurationId;
    }

    /**
     * Gets the unique identifier of the configured {@link AccessPoint}
     *
     * @return The unique identifier of the configured {@link AccessPoint}
     */
    public int getConfigurationId()
    {
        return mConfigurationId;
    }

    /**
     * Indicates whether configuration of the access point exists in the settings of the device or not.
     *
     * @return true, if the private object field {@link #mConfigurationId} is greater than {@link #UNSPECIFIED_CONFIG_ID};
     * otherwise - false.
     */
    public boolean isConfigured()
    {
        // Any id of 0 or more counts as configured; -1 and every value below it count as not
        // configured.
        return mConfigurationId > UNSPECIFIED_CONFIG_ID;
    }

    /**
     * Sets the {@link AccessPoint} connection state.
     *
     * @param isConnected true, if the {@link AccessPoint} is connected right now; otherwise - false.
     */
    public void setConnected(final boolean isConnected)
    {
        mIsConnected = isConnected;
    }

    /**
     * Indicates whether the {@link AccessPoint} is connected or not.
     *
     * @return true, if the {@link AccessPoint} is connected; otherwise - false.
     */
    public boolean isConnected()
    {
        return mIsConnected;
    }

    /**
     * Returns a {@link String} representation of an {@link AccessPoint} object.
     *
     * @return The {@link AccessPoint} object in following format:
     * "{ssid='SSID', bssid='BSSID', isAvailable=true, rssi="0dBm", security='WEP', isConfigured=false, configuration='UNSPECIFIED_CONFIG_ID (-1)', isConnected=false}"
     */
    @Override
    public String toString()
    {
        return "{ssid='" + mSsid
            + "', bssid='" + mBssid
            + "', isAvailable=" + isAvailable()
            + ", rssi=" + rssiAsString()
            + ", security='" + mSecurity
            + "', isConfigured=" + isConfigured()
            + ", configuration='" + configurationIdAsString()
            + "', isConnected=" + mIsConnected
            + '}';
    }

    private String rssiAsString()
    {
        // Any out-of-range value uses the UNSPECIFIED label, not only -127; for example 250 prints
        // as "UNSPECIFIED_RSSI (250)".
        return isAvailable() ? "\"" + mRssi + "dBm\"" : "\"UNSPECIFIED_RSSI (" + mRssi + ")\"";
    }

    private String configurationIdAsString()
    {
        // For example, -1 gives "UNSPECIFIED_CONFIG_ID (-1)" and 7 gives "7"; the digits follow
        // the default locale.
        final String nameFormat = isConfigured() ? "%d" : "UNSPECIFIED_CONFIG_ID (%d)";
        return String.format(Locale.getDefault(), nameFormat, mConfigurationId);
    }
}
