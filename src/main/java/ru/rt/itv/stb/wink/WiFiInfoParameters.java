package ru.rt.itv.stb.wink;

/**
 * Connected Wi-Fi network as native code reads it: RSSI in dBm, frequency in MHz, link speed in
 * Mbps; encryption and auth are empty when no scan result matches the network.
 */
public record WiFiInfoParameters(String bssid, String networkName, int signalLevel, int frequency,
                                 int linkSpeed, String encryption, String auth)
{
}
