/*
 * Checks whether a URL is reachable by sending HTTP requests on a private HandlerThread and
 * reports the outcome to a listener on the main looper. Each start call discards queued work and
 * posts a message whose payload is a NetCheckerSettings and whose arg1 counts the attempts made so
 * far. handleMessage makes one request per message and reschedules a copy until a request succeeds
 * or the count runs out. interrupt clears the queue and quits the worker thread.
 */
package ru.rt.itv.stb.framework.net.scanner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;

import ru.rt.itv.stb.framework.DeviceInfo;

public class NetworkChecker implements Handler.Callback, INetworkAvailabilityManager {

    private static final int WHAT_CHECKING = 1;
    private final Handler mWorkingThreadHandler;
    private final HandlerThread mHandlerThread;
    private final INetworkAvailabilityListener mNetworkAvailabilityListener;
    private final String mUserAgent;
    private final ResponseCodeGetter responseCodeGetter = new ResponseCodeGetter();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private static final int DEFAULT_TRY_COUNT = 1;
    private static final int DEFAULT_REQUEST_TIMEOUT = 5000; // Milliseconds
    private static final int DEFAULT_DELAY_BETWEEN_TRY = 0;

    public NetworkChecker(String userAgent, INetworkAvailabilityListener networkAvailabilityListener) {
        mUserAgent = userAgent;
        mNetworkAvailabilityListener = networkAvailabilityListener;
        mHandlerThread = new HandlerThread("NetworkCheckerHandlerThread");
        mHandlerThread.start();

        mWorkingThreadHandler = new Handler(mHandlerThread.getLooper(), this);
    }

    public NetworkChecker(String name, String version, INetworkAvailabilityListener networkAvailabilityListener) {
        this(DeviceInfo.getUserAgent(name, version), networkAvailabilityListener);
    }

    @Override
    public void startPeriodicChecking(URL targetUrl) {
        startPeriodicChecking(targetUrl, DEFAULT_TRY_COUNT);
    }

    @Override
    public void startPeriodicChecking(URL targetUrl, int tryCount) {
        startPeriodicChecking(targetUrl, tryCount, DEFAULT_REQUEST_TIMEOUT);
    }

    @Override
    public void startPeriodicChecking(URL targetUrl, int tryCount, int requestTimeout) {
        startPeriodicChecking(targetUrl, tryCount, requestTimeout, DEFAULT_DELAY_BETWEEN_TRY);
    }

    @Override
    public void startPeriodicChecking(URL targetUrl, int tryCount, int requestTimeout, int delayBetweenTry) {
        // Clearing the queue and posting at the front lets the newest settings replace any pending
        // run. A request already in progress still finishes, but its retry is not scheduled
        // because this message is then pending.
        mWorkingThreadHandler.removeCallbacksAndMessages(null);
        // A newly obtained Message has arg1 0, which handleMessage reads as no attempts made yet.
        Message msg = Message.obtain();
        msg.obj = new NetCheckerSettings(targetUrl, mUserAgent, tryCount, requestTimeout, delayBetweenTry);
        msg.what = WHAT_CHECKING;
        mWorkingThreadHandler.sendMessageAtFrontOfQueue(msg);
    }

    @Override
    public void interrupt() {
        mWorkingThreadHandler.removeCallbacksAndMessages(null);
        // Quitting stops the looper, so messages sent to this handler afterwards are not
        // processed.
        mHandlerThread.quit();
    }

    private int getHttpResponseCode(NetCheckerSettings checkerSettings) {

        return responseCodeGetter.getResponseCode(checkerSettings.getTargetUrl(), checkerSettings.getUserAgent(),
                checkerSettings.getRequestTimeout(), checkerSettings.getRequestTimeout());
    }

    @Override
    public boolean handleMessage(Message msg) {

        NetCheckerSettings checkerSettings = (NetCheckerSettings) msg.obj;
        boolean responsePositive;

        // Try count complete
        if (msg.arg1 == checkerSettings.getTryCount()) {
            notifyListener(false);
            mWorkingThreadHandler.removeCallbacksAndMessages(null);
            return true;
        } else {
            // Only HTTP 204 counts as success. Any other status, including the 599 returned on an
            // I/O error, counts as a failure.
            responsePositive = getHttpResponseCode(checkerSettings) == HttpURLConnection.HTTP_NO_CONTENT;
        }

        // One shot mode

        if (checkerSettings.getTryCount() == 1) {
            notifyListener(responsePositive);
            return true;
        }

        if (responsePositive) {
            notifyListener(true);
            return true;
        }

        Message followMsg = Message.obtain();
        // copyFrom keeps what and the settings object, so only the attempt counter changes between
        // retries.
        followMsg.copyFrom(msg);
        ++followMsg.arg1;

        // Drop multiple requests
        if (!mWorkingThreadHandler.hasMessages(WHAT_CHECKING)) {
            mWorkingThreadHandler.sendMessageDelayed(followMsg, checkerSettings.getDelayBetweenTry());
        }

        return true;
    }

    private void notifyListener(boolean isNetworkAvailable) {
        // Posting to the main looper means listener callbacks never run on the worker thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mNetworkAvailabilityListener.onNetworkAvailabilityChange(isNetworkAvailable);
            }
        });
    }

}
