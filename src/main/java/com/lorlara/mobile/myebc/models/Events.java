/*
 * Event model that extends Base. It passes Base the name and the address string plus an empty
 * third argument, and keeps detail, date, business and reviews itself. For parcelling, seven
 * strings, including the inherited name, address and phone, go into one array, followed by the
 * inherited location as a Parcelable. The Parcel constructor reads them back in that same order.
 */
package com.lorlara.mobile.myebc.models;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hold information about an event
 */
public class Events extends Base implements Parcelable {
	private final String mDetail1;
	private final String mDate;
    private final String mBusiness;
    private final String mReviews;
	
	public Events (String nameString, String detail1String, String dateString, String detail2AddressString,
            String businessString, String reviewsString) {
		super(nameString, detail2AddressString, "");

		mDetail1 = detail1String;
		mDate = dateString;
        mBusiness = businessString;
        mReviews = reviewsString;
	}

	public String getDetail1() {
		return mDetail1;
	}

	public String getReviews() {
		return mReviews;
	}

	public String getBusiness() {
		return mBusiness;
	}

	public String getDate() {
		return mDate;
	}

    /**
	 * Parcelling part
	 */
	public Events(Parcel in) {
		// The length must equal the seven strings written. Positions 0, 3 and 4 fill inherited
		// fields.
		String[] data = new String[7];

		in.readStringArray(data);
		this.mName = data[0];
		this.mDetail1 = data[1];
		this.mDate = data[2];
        this.mAddress = data[3];
        this.mPhone = data[4];
        this.mBusiness = data[5];
        this.mReviews = data[6];
		// The location is read after the array, matching the order writeToParcel uses.
		this.mLocation = in.readParcelable(Address.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { this.mName, this.mDetail1, this.mDate, 
				this.mAddress, this.mPhone, this.mBusiness, this.mReviews });
		dest.writeParcelable(this.mLocation, flags);
	}
	
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Events createFromParcel(Parcel in) {
            return new Events(in);
        }

        public Events[] newArray(int size) {
            return new Events[size];
        }
    };
}
