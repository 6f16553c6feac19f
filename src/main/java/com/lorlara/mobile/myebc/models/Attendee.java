/*
 * Immutable attendee record that can be passed between Android components as a Parcelable. Five
 * strings travel as one string array, followed by the nested RecordType and then the Attributes
 * object, each written through its own Parcelable code. The Parcel constructor must read back in
 * exactly the write order, so any added field has to go into both methods at the same position.
 */
package com.lorlara.mobile.myebc.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Attendee implements Parcelable {
	private final String mName;
	private final String mAccountName;
    private final RecordType mRecordType;
    private final String mRecordTypeId;
    private final String mEmail1;
    private final String mEmail2;
	private final Attributes mAttributes;
	
	public Attendee(String nameString, String accountString, String recordTypeIdString,
			String email1String, String email2String, RecordType recordType, Attributes attributes) {
        mName = nameString;
        mAccountName = accountString;
        mRecordType = recordType;
        mRecordTypeId = recordTypeIdString;
        mEmail1 = email1String;
        mEmail2 = email2String;
        mAttributes = attributes;
	}

	public String getName() {
		return mName;
	}

	public String getAccountName() {
		return mAccountName;
	}

	public String getmEmail1() {
		return mEmail1;
	}

	public String getmEmail2() {
		return mEmail2;
	}

	/**
	 * Parcelling part
	 */
	public Attendee(Parcel in) {
		// The length must equal the five strings that writeToParcel puts in the array.
		String[] data = new String[5];

		in.readStringArray(data);
		this.mName = data[0];
		this.mAccountName = data[1];
        this.mRecordTypeId = data[2];
        this.mEmail1 = data[3];
        this.mEmail2 = data[4];
        // Nested objects are read after the array and in the same order they were written: record
        // type first, then attributes.
        this.mRecordType = in.readParcelable(RecordType.class.getClassLoader());
		this.mAttributes = in.readParcelable(Attributes.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { this.mName, this.mAccountName, this.mRecordTypeId, 
                        this.mEmail1, this.mEmail2});
        dest.writeParcelable(this.mRecordType, flags);
        dest.writeParcelable(this.mAttributes, flags);
	}
	
    /**
     * Android uses this to rebuild attendees from a Parcel, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Attendee createFromParcel(Parcel in) {
            return new Attendee(in);
        }

        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };
}
