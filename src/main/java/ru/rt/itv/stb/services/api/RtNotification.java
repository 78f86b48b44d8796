/*
 * Pairs a status-bar notification with a viewed flag so both can travel through a Parcel, and
 * defines extra keys for a message id, a heads-up timeout and an image URL. writeToParcel writes
 * the notification and then one byte. The Parcel constructor, reached through CREATOR, reads them
 * back in that order.
 */
package ru.rt.itv.stb.services.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;

/**
 * RT Notification class.
 */
public class RtNotification implements Parcelable {
	public StatusBarNotification sbn;
	public boolean isViewed;

	public static final String EXTRA_MESSAGE_ID = "rtnotification.message.id";
	public static final String EXTRA_HEADSUP_TIMEOUT = "rtnotification.headsup.timeout";
	public static final String EXTRA_MARKETING_IMAGE_URL = "rtnotification.image_url";

	public RtNotification(StatusBarNotification sbn, boolean isViewed) {
		this.sbn = sbn;
		this.isViewed = isViewed;
	}

	protected RtNotification(Parcel in) {
		// StatusBarNotification's class loader lets the nested parcelable be rebuilt; the read
		// order must match writeToParcel.
		sbn = in.readParcelable(StatusBarNotification.class.getClassLoader());
		// Any nonzero byte counts as viewed; writeToParcel writes 1 or 0.
		isViewed = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(sbn, flags);
		dest.writeByte((byte) (isViewed ? 1 : 0));
	}

	public static final Creator<RtNotification> CREATOR = new Creator<RtNotification>() {
		@Override
		public RtNotification createFromParcel(Parcel in) {
			return new RtNotification(in);
		}

		@Override
		public RtNotification[] newArray(int size) {
			return new RtNotification[size];
		}
	};
}
