/*
 * Translates assignment modes between the framework and platform enums constant by constant. Null
 * input and any constant without a matching case both map to UNASSIGNED, so neither direction
 * returns null.
 */
package ru.rt.itv.stb.framework.net.eth;

import ru.rt.itv.stb.framework.net.data.IpAssignment;
import ru.rt.itv.stb.platform.system.net.data.IpAssignmentApi;

class IpAssignmentMapper {

    static IpAssignmentApi map(IpAssignment source) {

        if (source == null) {
            return IpAssignmentApi.UNASSIGNED;
        }

        switch (source) {
            case STATIC:
                return IpAssignmentApi.STATIC;
            case DHCP:
                return IpAssignmentApi.DHCP;
            case UNASSIGNED:
                return IpAssignmentApi.UNASSIGNED;
            // Reached only for a constant not listed above; it falls back to UNASSIGNED instead of
            // failing.
            default:
                return IpAssignmentApi.UNASSIGNED;
        }
    }

    static IpAssignment map(IpAssignmentApi source) {
        if (source == null) {
            return IpAssignment.UNASSIGNED;
        }
        switch (source) {
            case STATIC:
                return IpAssignment.STATIC;
            case DHCP:
                return IpAssignment.DHCP;
            case UNASSIGNED:
                return IpAssignment.UNASSIGNED;
            default:
                return IpAssignment.UNASSIGNED;
        }
    }
}
