/*
 * Exposes Ethernet control by forwarding each call to a platform IEthernetManager and translating
 * configurations through ConfigMapper. Change events reach the caller through one wrapper that
 * lives as long as this object; the wrapper is registered with the platform and relays events to
 * whichever listener was attached last.
 */
package ru.rt.itv.stb.framework.net.eth;

import android.content.Context;

import ru.rt.itv.stb.framework.net.data.EthernetConfig;
import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.net.eth.IEthernetManager;

public class EthernetManager {

    private final IEthernetManager mEthernetManager;
    private final EthernetStateChangeListenerWrapper mCallbackWrapper = new EthernetStateChangeListenerWrapper();

    public EthernetManager(Context context) {
        ImplementationProvider implementationProvider = new ImplementationProvider();
        // ImplementationProvider supplies the platform implementation once, and it is kept for the
        // lifetime of this object.
        mEthernetManager = implementationProvider.getNetworkManager().createEthernetManager(context);
    }

    public void setNetworkConfig(EthernetConfig config) {
        mEthernetManager.setNetworkConfig(ConfigMapper.map(config));
    }

    public EthernetConfig getNetworkConfig() {
        return ConfigMapper.map(mEthernetManager.getNetworkConfig());
    }

    public boolean isCableConnected() {
        return mEthernetManager.isCableConnected();
    }

    /**
     * The platform side is detached before the source is cleared. Any event that arrives in
     * between is logged and dropped by the wrapper.
     */
    public void detachConfigStateChangeListener() {
        mEthernetManager.detachConfigStateChangeListener();
        mCallbackWrapper.detachSource();
    }

    /**
     * The source is set before the wrapper is registered, so events fired right after registration
     * already have a listener. Attaching again replaces the previous listener on the same wrapper.
     */
    public void attachConfigStateChangeListener(EthernetStateChangeListener listener) {
        mCallbackWrapper.attachSource(listener);
        mEthernetManager.attachConfigStateChangeListener(mCallbackWrapper);
    }
}
