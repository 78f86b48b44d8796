/*
 * Lists how an interface gets its address; IpAssignmentMapper maps each constant to
 * IpAssignmentApi.
 */
package ru.rt.itv.stb.framework.net.data;

public enum IpAssignment {
    STATIC, DHCP, UNASSIGNED
}
