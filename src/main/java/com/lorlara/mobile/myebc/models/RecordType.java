/*
 * Immutable record-type reference made of a developer name, an id and nested Attributes. The two
 * strings are parcelled as one array followed by the Attributes object, and the Parcel constructor
 * reads them back in that order, which both sides must keep.
 */
package com.lorlara.mobile.myebc.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordType implements Parcelable {
	private final String mDeveloperName;
	private final String mId;
	private final Attributes mAttributes;
	
	public RecordType(String developerName, String id, Attributes attributes) {
		mDeveloperName = developerName;
		mId = id;
		mAttributes = attributes;
	}

	/**
	 * Parcelling part
	 */
	public RecordType(Parcel in) {
		// The length must equal the two strings written.
		String[] data = new String[2];

		in.readStringArray(data);
		this.mDeveloperName = data[0];
		this.mId = data[1];
		this.mAttributes = in.readParcelable(Attributes.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { this.mDeveloperName, this.mId });
		dest.writeParcelable(this.mAttributes, flags);
	}

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RecordType createFromParcel(Parcel in) {
            return new RecordType(in);
        }

        public RecordType[] newArray(int size) {
            return new RecordType[size];
        }
    };
}
