/*
 * Parcelable carrier for an optional invoke payload tagged with a method name. It writes the name,
 * a 0/1 flag for whether a value exists, and then a double only when the method is
 * setPlaybackRate.
 */
package com.uc.media;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableObject implements Parcelable {
	Object value;
	private String method = "";
	
	public ParcelableObject(String method, Object object) {
		super();
		this.method = method;
		this.value = object;
	}

	public ParcelableObject() {
		super();
		method = "";
		value = null;
	}
	protected ParcelableObject(Parcel in) {
		method = in.readString();
		int objectType = in.readInt();
		// An empty method or a 0 flag means no payload follows, which mirrors writeToParcel. Any
		// other method with a payload throws, so only setPlaybackRate values can cross a parcel.
		if (method.isEmpty() || objectType == 0) 
			value = null;
		else {
			if (method.equals("setPlaybackRate")) {
				value = in.readDouble();
			} else 
				throw new RuntimeException("invoke not surpport " + method);
		}
	}
	public static final Creator<ParcelableObject> CREATOR = new ParcelableObjectCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(method);
		if (value == null)
			dest.writeInt(0);
		else 
			dest.writeInt(1);
		if (method.isEmpty() || value == null) {
		} else {
			if (method.equals("setPlaybackRate")) {
				// value must be a Double here, or the cast throws.
				double v = (Double) value;
				dest.writeDouble(v);
			} else {
				throw new RuntimeException("invoke not surpport " + method);
			}

		}
	}

}
