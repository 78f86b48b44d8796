package ru.rt.itv.stb.framework.net.scanner;

import java.net.URL;

/**
 * Starts and stops repeated reachability checks of a URL. The shorter overloads leave try count,
 * request timeout and delay between tries to the implementation's defaults.
 */
interface INetworkAvailabilityManager {
    void startPeriodicChecking(URL targetUrl);

    void startPeriodicChecking(URL targetUrl, int tryCount);

    void startPeriodicChecking(URL targetUrl, int tryCount, int requestTimeout);

    void startPeriodicChecking(URL targetUrl, int tryCount, int requestTimeout, int delayBetweenTry);

    void interrupt();
}
