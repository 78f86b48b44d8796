/*
 * Converts the platform JTAG mode into the public enum by matching constant names; null or any
 * unmatched platform value gives UNKNOWN.
 */
package ru.rt.itv.stb.framework.hw;

class JtagModeMapper {
    static JtagMode map(ru.rt.itv.stb.platform.hw.JtagMode apiJTagMode) {
        if (apiJTagMode == null) {
            return JtagMode.UNKNOWN;
        }
        switch (apiJTagMode) {
            case OPEN:
                return JtagMode.OPEN;
            case PROTECTED:
                return JtagMode.PROTECTED;
            case CLOSED:
                return JtagMode.CLOSED;
        }
        return JtagMode.UNKNOWN;
    }
}
