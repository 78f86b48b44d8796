/*
 * Holds one Ethernet configuration on the framework side: address, mask, gateway, DNS servers and
 * the assignment mode. ConfigMapper converts it to and from the platform's NetworkConfigApi.
 */
package ru.rt.itv.stb.framework.net.data;

import java.util.List;

public class EthernetConfig {
    private final IpAddress mIpAddress;
    private final IpAddress mMask;
    private final IpAddress mGateway;
    /**
     * Stored and returned as the same list reference the constructor received. When ConfigMapper
     * builds the config this list is never null, though it may be empty.
     */
    private final List<IpAddress> mDnsServices;
    private final IpAssignment mAssignment;

    public EthernetConfig(IpAddress ipAddress, IpAddress mask, IpAddress gateway, List<IpAddress> dnsServices,
            IpAssignment assignment) {
        mIpAddress = ipAddress;
        mMask = mask;
        mGateway = gateway;
        mDnsServices = dnsServices;
        mAssignment = assignment;
    }

    public IpAddress getIpAddress() {
        return mIpAddress;
    }

    public IpAddress getMask() {
        return mMask;
    }

    public IpAddress getGateway() {
        return mGateway;
    }

    public List<IpAddress> getDnsServices() {
        return mDnsServices;
    }

    public IpAssignment getIpAssignment() {
        return mAssignment;
    }

    @Override
    public String toString() {
        return "EthernetConfig{" + "ipAddress=" + mIpAddress + ", mask=" + mMask + ", gateway=" + mGateway
                + ", dnsServices=" + mDnsServices + ", assignment=" + mAssignment + '}';
    }
}
