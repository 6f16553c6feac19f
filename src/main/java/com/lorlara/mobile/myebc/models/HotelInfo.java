package com.lorlara.mobile.myebc.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlara.mobile.myebc.utils.TravelInfoUtilities;

import java.util.Date;

/**
 * Hotel stay details kept as strings. Check-in and check-out dates are derived on demand from the
 * full date strings.
 */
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
		// Eleven strings in this fixed order form the parcel layout.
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
	 * Parsed on every call from mCheckInFullDateTxt using the short date-time format.
	 */
	public java.util.Date getCheckInDate() {
		return TravelInfoUtilities.getDateFromShortDateTimeString(this.mCheckInFullDateTxt);
	}

	public java.util.Date getCheckOutDate() {
		return TravelInfoUtilities.getDateFromShortDateTimeString(this.mCheckOutFullDateTxt);
	}
}
