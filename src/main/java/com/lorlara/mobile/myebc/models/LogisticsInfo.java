package com.lorlara.mobile.myebc.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlara.mobile.myebc.utils.TravelInfoUtilities;

import java.util.Date;

public class LogisticsInfo implements Parcelable {
	public String mReservationTxt; 
	public String mAddressTxt;
	public String mConfirmationTxt;
	public String mDescriptionTxt;
	public String mNotesTxt;
	public String mPickupFullTime;
    public String mPhoneNumber;
	public java.util.Date mPickupFullTimeDate; 
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seven strings followed by the pickup time as epoch milliseconds. mPickupFullTimeDate
		// must be non-null here.
		dest.writeStringArray(new String[] { 
				this.mReservationTxt, 
				this.mAddressTxt, 
				this.mConfirmationTxt, 
				this.mDescriptionTxt, 
				this.mNotesTxt, 
                this.mPhoneNumber,
				this.mPickupFullTime });
		dest.writeLong(this.mPickupFullTimeDate.getTime());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parsed from mPickupFullTime on each call, independently of mPickupFullTimeDate.
	 */
	public java.util.Date getPickupTime() {
		return TravelInfoUtilities.getDateFromFullDateTimeString(this.mPickupFullTime);
	}

}
