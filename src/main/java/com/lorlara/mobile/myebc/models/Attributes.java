/*
 * Immutable pair of a type string and a URL, parcelled as a two-element string array. The Parcel
 * constructor reads the same array back, so the order, type then URL, must stay the same on both
 * sides.
 */
package com.lorlara.mobile.myebc.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Attributes implements Parcelable {
	private final String mType;
	private final String mUrl;
	
	public Attributes(String type, String url) {
		mType = type;
		mUrl = url;
	}

	/**
	 * Parcelling part
	 */
	public Attributes(Parcel in) {
		// Must match the two strings that writeToParcel writes.
		String[] data = new String[2];

		in.readStringArray(data);
		this.mType = data[0];
		this.mUrl = data[1];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { this.mType, this.mUrl });
	}
	
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Attributes createFromParcel(Parcel in) {
            return new Attributes(in);
        }

        public Attributes[] newArray(int size) {
            return new Attributes[size];
        }
    };
}
