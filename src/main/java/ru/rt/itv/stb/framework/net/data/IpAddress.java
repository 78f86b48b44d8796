/*
 * Wraps an address string that has passed the platform IP_ADDRESS pattern. The private constructor
 * leaves createIpAddress as the only way to get an instance, so each instance holds a validated
 * string.
 */
package ru.rt.itv.stb.framework.net.data;

import android.util.Patterns;

import ru.rt.itv.stb.framework.net.error.InvalidIpAddress;

public class IpAddress {
    private final String mAddress;

    private IpAddress(String source) {
        mAddress = source;
    }

    public String getAddress() {
        return mAddress;
    }

    public static IpAddress createIpAddress(String address) throws InvalidIpAddress {
        if (!isValidAddress(address)) {
            throw new InvalidIpAddress(address);
        }
        return new IpAddress(address);
    }

    public static boolean isValidAddress(String address) {
        if (address == null) {
            return false;
        }
        // matches() requires the whole string to fit the pattern. Null is rejected first because
        // the matcher cannot take null.
        return Patterns.IP_ADDRESS.matcher(address).matches();
    }

    @Override
    public String toString() {
        return "IpAddress{" + "address='" + mAddress + '\'' + '}';
    }
}
