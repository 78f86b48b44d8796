/*
 * Carries the parameters of one checking run as the payload of a worker-thread Message.
 * NetworkChecker creates a new instance on every start call and reads it back in handleMessage.
 */
package ru.rt.itv.stb.framework.net.scanner;

import java.net.URL;

class NetCheckerSettings {
    private final URL mTargetUrl;
    private final int mTryCount;
    /**
     * In milliseconds; used as both the connect timeout and the read timeout of each request.
     */
    private final int mRequestTimeout;
    private final String mUserAgent;
    /**
     * In milliseconds; the wait before each retry after a failed request.
     */
    private final int mDelayBetweenTry;

    protected NetCheckerSettings(URL targetUrl, String userAgent, int tryCount, int requestTimeout,
            int delayBetweenTry) {
        mTargetUrl = targetUrl;
        mTryCount = tryCount;
        mRequestTimeout = requestTimeout;
        mUserAgent = userAgent;
        mDelayBetweenTry = delayBetweenTry;
    }

    public int getDelayBetweenTry() {
        return mDelayBetweenTry;
    }

    public int getTryCount() {
        return mTryCount;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public int getRequestTimeout() {
        return mRequestTimeout;
    }

    public URL getTargetUrl() {
        return mTargetUrl;
    }
}
