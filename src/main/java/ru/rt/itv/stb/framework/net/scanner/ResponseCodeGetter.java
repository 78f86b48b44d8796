/*
 * Makes one HTTP request to a URL, tagged with a User-Agent header and the device's Ethernet MAC
 * header. It returns the status code, or 599 when the connection fails with an I/O error.
 */
package ru.rt.itv.stb.framework.net.scanner;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.rt.itv.stb.framework.DeviceInfo;

class ResponseCodeGetter {

    private static final String USER_AGENT = "User-Agent";
    private static final String MAC_HEADER = "x-rt-mac";

    private static final String TAG = "ResponseCodeGetter";

    protected ResponseCodeGetter() {
    }

    protected int getResponseCode(URL url, String userAgent, int connectionTimeout, int readTimeout) {

        HttpURLConnection urlConnection = null;

        try {

            urlConnection = (HttpURLConnection) url.openConnection();

            // Redirects are not followed, so a 3xx answer comes back as its own code and is not
            // mistaken for the 204 that NetworkChecker waits for.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(connectionTimeout);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty(USER_AGENT, userAgent);
            urlConnection.setRequestProperty(MAC_HEADER, DeviceInfo.getEthMACAddress());

            // getResponseCode sends the request and waits for the status line, so both timeouts
            // apply inside this call.
            return urlConnection.getResponseCode();

        } catch (IOException exception) {

            Log.d(TAG, "check url " + url + " " + exception.getLocalizedMessage());

            return 599; // error code for a failed request

        } finally {
            // The connection is released on both the success path and the error path; it stays
            // null only if openConnection itself threw.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
