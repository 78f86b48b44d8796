/*
 * Receives Ethernet events already converted to framework types, relayed by
 * EthernetStateChangeListenerWrapper.
 */
package ru.rt.itv.stb.framework.net.eth;

import ru.rt.itv.stb.framework.net.data.EthernetConfig;

public interface EthernetStateChangeListener {
    void onConfigConnected(EthernetConfig config);

    void onCableConnected();

    void onCableDisconnected();
}
