/*
 * Converts single IP addresses and address lists between the framework IpAddress and the platform
 * IpAddressApi. A null single address stays null, a null list becomes an empty list, and list
 * conversion skips entries that come out null.
 */
package ru.rt.itv.stb.framework.net.eth;

import java.util.ArrayList;
import java.util.List;

import ru.rt.itv.stb.framework.net.data.IpAddress;
import ru.rt.itv.stb.framework.net.error.InvalidIpAddress;
import ru.rt.itv.stb.platform.system.net.data.IpAddressApi;

class IpMapper {

    static IpAddressApi map(IpAddress source) {
        if (source == null) {
            return null;
        }

        return new IpAddressApi(source.getAddress());
    }

    static IpAddress map(IpAddressApi source) {
        if (source == null) {
            return null;
        }

        // Platform addresses are validated on the way in. An invalid one prints its stack trace
        // and yields null instead of passing the checked exception on.
        try {
            return IpAddress.createIpAddress(source.getAddress());
        } catch (InvalidIpAddress exception) {
            exception.printStackTrace();
            return null;
        }
    }

    static List<IpAddress> map(List<IpAddressApi> source) {

        if (source == null) {
            return new ArrayList<>(0);
        }

        List<IpAddress> addressList = new ArrayList<>(source.size());

        for (int i = 0; i < source.size(); i++) {
            if (map(source.get(i)) != null) {
                addressList.add(map(source.get(i)));
            }
        }

        return addressList;
    }

    static List<IpAddressApi> mapToRemote(List<IpAddress> source) {
        if (source == null) {
            return new ArrayList<>(0);
        }

        List<IpAddressApi> addressList = new ArrayList<>(source.size());

        for (int i = 0; i < source.size(); i++) {
            IpAddressApi ipAddressApi = map(source.get(i));
            if (ipAddressApi != null) {
                addressList.add(ipAddressApi);
            }
        }

        return addressList;
    }
}
