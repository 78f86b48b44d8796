/*
 * Enumerates LED modes that cross process boundaries as Parcelables, written and read back by
 * constant name, and stepped through in declaration order by next().
 */
package ru.rt.itv.stb.framework.led;

import android.os.Parcel;
import android.os.Parcelable;

public enum LedMode implements Parcelable {
    OFF,
    ON,
    SCHEDULE {
        @Override
        public LedMode next() {
            return null;
        }
    };

    public static final Creator<LedMode> CREATOR = new Creator<LedMode>() {
        @Override
        public LedMode createFromParcel(Parcel source) {
            return LedMode.valueOf(source.readString());
        }

        @Override
        public LedMode[] newArray(int size) {
            return new LedMode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name());
    }

    /**
     * OFF gives ON, and ON gives SCHEDULE. SCHEDULE overrides this to return null, so the ordinal
     * + 1 index never runs past the last constant.
     */
    public LedMode next() {
        return LedMode.values()[ordinal() + 1];
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
