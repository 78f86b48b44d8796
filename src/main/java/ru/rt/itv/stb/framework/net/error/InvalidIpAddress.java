/*
 * A checked Throwable thrown by IpAddress.createIpAddress, carrying the rejected address in its
 * message.
 */
package ru.rt.itv.stb.framework.net.error;

public class InvalidIpAddress extends Throwable {
    public InvalidIpAddress(String address) {
        super("Invalid address " + address);
    }
}
