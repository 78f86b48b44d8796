package ru.rt.itv.stb.framework.net.scanner;

/**
 * Receives the result of a NetworkChecker run, delivered on the main thread.
 */
public interface INetworkAvailabilityListener {
    void onNetworkAvailabilityChange(boolean isNetworkAvailable);
}
