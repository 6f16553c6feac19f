/*
 * Hotel stay held as mutable public text fields: name, address, check-in and check-out text in
 * full, date and day forms, notes, phone and confirmation. The eleven fields are parcelled as one
 * string array in declaration order and restored index by index through the implicit no-argument
 * constructor. Dates are not stored; getCheckInDate and getCheckOutDate parse the full-date
 * strings on every call through TravelInfoUtilities.
 */
package com.lorlara.mobile.myebc.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlara.mobile.myebc.utils.TravelInfoUtilities;

import java.util.Date;

public class HotelInfo implements Parcelable {

	public String mNameTxt;
	public String mAddressTxt;
	public String mCheckInFullDateTxt;
	public String mCheckInDateTxt; 
	public String mCheckInDayTxt;
	public String mCheckOutFullDateTxt;
	public String mCheckOutDateTxt;
	public String mCheckOutDayTxt;
	public String mNotesTxt; 
    public String mPhoneNumber;
    public String mConfirmation;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the indices read in createFromParcel, with mConfirmation last
		// at index 10.
		dest.writeStringArray(new String[] {
				this.mNameTxt, 
				this.mAddressTxt, 
				this.mCheckInFullDateTxt, 
				this.mCheckInDateTxt, 
				this.mCheckInDayTxt, 
				this.mCheckOutFullDateTxt, 
				this.mCheckOutDateTxt, 
				this.mCheckOutDayTxt, 
				this.mNotesTxt, 
                this.mPhoneNumber,
                this.mConfirmation
                });

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the eleven strings back in the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<HotelInfo> CREATOR = new Parcelable.Creator<HotelInfo>() {
		public HotelInfo createFromParcel(Parcel in) {
			String[] data = in.createStringArray();
			HotelInfo info = new HotelInfo();
			info.mNameTxt = data[0];
			info.mAddressTxt = data[1];
			info.mCheckInFullDateTxt = data[2];
			info.mCheckInDateTxt = data[3];
			info.mCheckInDayTxt = data[4];
			info.mCheckOutFullDateTxt = data[5];
			info.mCheckOutDateTxt = data[6];
			info.mCheckOutDayTxt = data[7];
			info.mNotesTxt = data[8];
			info.mPhoneNumber = data[9];
			info.mConfirmation = data[10];
			return info;
		}

		public HotelInfo[] newArray(int size) {
			return new HotelInfo[size];
		}
	};

	/**
	 * Parsing is delegated to TravelInfoUtilities.getDateFromShortDateTimeString, so the full-date
	 * text must be in the form that method reads.
	 */
	public java.util.Date getCheckInDate() {
		return TravelInfoUtilities.getDateFromShortDateTimeString(this.mCheckInFullDateTxt);
	}

	public java.util.Date getCheckOutDate() {
		return TravelInfoUtilities.getDateFromShortDateTimeString(this.mCheckOutFullDateTxt);
	}
}
