/*
 * Package-private enum of seven network interface media kinds, with ordinals following declaration
 * order.
 */
package ru.rt.itv.stb.wink;

enum NetworkInterfaceMedia {
    NetworkInterfaceMedia_Unknown,
    NetworkInterfaceMedia_Loopback,
    NetworkInterfaceMedia_Wired,
    NetworkInterfaceMedia_Wireless,
    NetworkInterfaceMedia_Virtual,
    NetworkInterfaceMedia_Physical,
    /**
     * All is an ordinary constant, and nothing here ties it to the others.
     */
    NetworkInterfaceMedia_All;

}
