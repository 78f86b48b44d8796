/*
 * Public JTAG mode enum that travels through a Parcel by constant name.
 */
package ru.rt.itv.stb.framework.hw;

import android.os.Parcel;
import android.os.Parcelable;

public enum JtagMode implements Parcelable {
    OPEN,
    PROTECTED,
    CLOSED,
    UNKNOWN;

    public static final Parcelable.Creator<JtagMode> CREATOR = new Parcelable.Creator<JtagMode>() {
        @Override
        public JtagMode createFromParcel(final Parcel source) {
            // valueOf throws IllegalArgumentException for a name that matches no constant.
            return JtagMode.valueOf(source.readString());
        }

        @Override
        public JtagMode[] newArray(final int size) {
            return new JtagMode[size];
        }
    };

    /**
     * Maps by declaration order, so 0 is OPEN and 3 is UNKNOWN; out-of-range input such as -1 or 7
     * also gives UNKNOWN.
     */
    public static JtagMode fromInteger(int value) {
        if (value < values().length && value >= 0) {
            return values()[value];
        }
        return UNKNOWN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writing the name rather than the ordinal lets parcels survive reordering of the
        // constants, but not renaming.
        dest.writeString(name());
    }
}
