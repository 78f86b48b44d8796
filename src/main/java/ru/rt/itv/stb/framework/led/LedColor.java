/*
 * Enumerates LED colours that can cross process boundaries as Parcelables, each written and read
 * back by constant name, and stepped through in declaration order by next().
 */
package ru.rt.itv.stb.framework.led;

import android.os.Parcel;
import android.os.Parcelable;

public enum LedColor implements Parcelable {

    NONE,
    RED,
    GREEN,
    ORANGE {
        @Override
        public LedColor next() {
            return null;
        }
    };

    /**
     * valueOf rebuilds the constant from its written name, so renaming a constant stops parcels
     * written under the old name from being read; an unknown name throws IllegalArgumentException.
     */
    public static final Creator<LedColor> CREATOR = new Creator<LedColor>() {
        @Override
        public LedColor createFromParcel(Parcel source) {
            return LedColor.valueOf(source.readString());
        }

        @Override
        public LedColor[] newArray(int size) {
            return new LedColor[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name());
    }

    /**
     * Returns the constant declared after this one: NONE gives RED, and GREEN gives ORANGE. ORANGE
     * overrides it to return null, so the ordinal + 1 lookup never runs past the array.
     */
    public LedColor next() {
        return LedColor.values()[ordinal() + 1];
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
