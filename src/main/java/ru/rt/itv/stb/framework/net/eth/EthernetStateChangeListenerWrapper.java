/*
 * Adapts platform Ethernet callbacks to the caller's EthernetStateChangeListener. Each callback
 * forwards to the source attached at that moment, converting configurations with ConfigMapper.
 * When no source is attached it logs a warning and drops the event.
 */
package ru.rt.itv.stb.framework.net.eth;

import android.util.Log;

import ru.rt.itv.stb.platform.system.net.data.NetworkConfigApi;
import ru.rt.itv.stb.platform.system.net.eth.EthernetStateChangeListenerApi;

class EthernetStateChangeListenerWrapper implements EthernetStateChangeListenerApi {

    private static final String TAG = "EthernetStateChangeListenerWrapper";
    private EthernetStateChangeListener mSource;

    void attachSource(EthernetStateChangeListener source) {
        this.mSource = source;
    }

    void detachSource() {
        this.mSource = null;
    }

    @Override
    public void onConfigConnected(NetworkConfigApi networkConfigApi) {
        // Reading the field once into a local means a detach between the null check and the call
        // cannot cause a NullPointerException.
        EthernetStateChangeListener source = mSource;

        if (source == null) {
            Log.w(TAG, " onConfigConnected on null source");
            return;
        }

        // A null platform config is forwarded as a null EthernetConfig.
        source.onConfigConnected(ConfigMapper.map(networkConfigApi));

    }

    @Override
    public void onCableConnected() {
        EthernetStateChangeListener source = mSource;
        if (source == null) {
            Log.w(TAG, " onCableConnected on null source");
            return;
        }

        source.onCableConnected();

    }

    @Override
    public void onCableDisconnected() {
        EthernetStateChangeListener source = mSource;
        if (source == null) {
            Log.w(TAG, " onCableDisconnected on null source");
            return;
        }
        source.onCableDisconnected();
    }
}
