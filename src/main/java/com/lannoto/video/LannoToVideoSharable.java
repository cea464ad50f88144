package com.lannoto.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Hands a live object to an activity through an intent extra: the parcel carries a key, and the
 * object stays under that key in this process, where obj() finds it; a later object under the same
 * key replaces it.
 */
public class LannoToVideoSharable implements Parcelable {
	private static final HashMap<String, Object> objects = new HashMap<String, Object>();

	private final String key;

	public LannoToVideoSharable(Object obj, String key) {
		this.key = key;
		synchronized (objects) {
			objects.put(key, obj);
		}
	}

	private LannoToVideoSharable(String key) {
		this.key = key;
	}

	public Object obj() {
		synchronized (objects) {
			return objects.get(key);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
	}

	public static final Creator<LannoToVideoSharable> CREATOR = new Creator<LannoToVideoSharable>() {
		@Override
		public LannoToVideoSharable createFromParcel(Parcel in) {
			return new LannoToVideoSharable(in.readString());
		}

		@Override
		public LannoToVideoSharable[] newArray(int size) {
			return new LannoToVideoSharable[size];
		}
	};
}
