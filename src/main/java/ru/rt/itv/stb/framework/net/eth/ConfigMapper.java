/*
 * Converts Ethernet configurations between the framework EthernetConfig and the platform
 * NetworkConfigApi field by field. It hands addresses to IpMapper and the assignment mode to
 * IpAssignmentMapper. A null configuration maps to null in both directions. Inside a non-null one,
 * a null assignment becomes UNASSIGNED and a null DNS list becomes an empty list.
 */
package ru.rt.itv.stb.framework.net.eth;

import java.util.List;

import ru.rt.itv.stb.framework.net.data.EthernetConfig;
import ru.rt.itv.stb.framework.net.data.IpAddress;
import ru.rt.itv.stb.framework.net.data.IpAssignment;
import ru.rt.itv.stb.platform.system.net.data.IpAddressApi;
import ru.rt.itv.stb.platform.system.net.data.IpAssignmentApi;
import ru.rt.itv.stb.platform.system.net.data.NetworkConfigApi;

class ConfigMapper {

    static NetworkConfigApi map(EthernetConfig source) {
        if (source == null) {
            return null;
        }

        IpAddressApi remoteAddress = IpMapper.map(source.getIpAddress());
        IpAddressApi remoteMask = IpMapper.map(source.getMask());
        IpAddressApi remoteGateway = IpMapper.map(source.getGateway());
        List<IpAddressApi> remoteDns = IpMapper.mapToRemote(source.getDnsServices());
        IpAssignmentApi remoteAssignment = IpAssignmentMapper.map(source.getIpAssignment());

        return new NetworkConfigApi(remoteAddress, remoteMask, remoteGateway, remoteDns, remoteAssignment);
    }

    static EthernetConfig map(NetworkConfigApi source) {
        if (source == null) {
            return null;
        }

        // Platform addresses are validated again here. One that fails the IP pattern comes back as
        // null instead of throwing, so the resulting EthernetConfig may hold a null address, mask
        // or gateway.
        IpAddress address = IpMapper.map(source.getIpAddress());
        IpAddress mask = IpMapper.map(source.getMask());
        IpAddress gateway = IpMapper.map(source.getGateway());
        List<IpAddress> dnsServices = IpMapper.map(source.getDnsServices());
        IpAssignment assignment = IpAssignmentMapper.map(source.getIpAssignment());

        return new EthernetConfig(address, mask, gateway, dnsServices, assignment);
    }
}
