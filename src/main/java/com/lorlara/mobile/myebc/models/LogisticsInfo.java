/*
 * Ground-transport reservation held as mutable public fields, with the pickup time kept both as
 * text and as a Date. Seven strings are parcelled as one array, followed by the Date as a long.
 * The CREATOR restores them through the implicit no-argument constructor in the same order.
 */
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
		// Seven strings followed by the pickup time as epoch milliseconds, or Long.MIN_VALUE for
		// a pickup whose time could not be read.
		dest.writeStringArray(new String[] { 
				this.mReservationTxt, 
				this.mAddressTxt, 
				this.mConfirmationTxt, 
				this.mDescriptionTxt, 
				this.mNotesTxt, 
                this.mPhoneNumber,
				this.mPickupFullTime });
		dest.writeLong(this.mPickupFullTimeDate != null ? this.mPickupFullTimeDate.getTime() : Long.MIN_VALUE);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the seven strings and the pickup time back in the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<LogisticsInfo> CREATOR = new Parcelable.Creator<LogisticsInfo>() {
		public LogisticsInfo createFromParcel(Parcel in) {
			// createStringArray sizes the array from the parcel, and the long must be read after
			// it because writeToParcel writes it last.
			String[] data = in.createStringArray();
			LogisticsInfo info = new LogisticsInfo();
			info.mReservationTxt = data[0];
			info.mAddressTxt = data[1];
			info.mConfirmationTxt = data[2];
			info.mDescriptionTxt = data[3];
			info.mNotesTxt = data[4];
			info.mPhoneNumber = data[5];
			info.mPickupFullTime = data[6];
			long pickup = in.readLong();
			// Long.MIN_VALUE marks a missing Date and becomes null again; any other value is epoch
			// milliseconds.
			info.mPickupFullTimeDate = pickup != Long.MIN_VALUE ? new Date(pickup) : null;
			return info;
		}

		public LogisticsInfo[] newArray(int size) {
			return new LogisticsInfo[size];
		}
	};

	/**
	 * Parses mPickupFullTime on each call through TravelInfoUtilities and does not read
	 * mPickupFullTimeDate.
	 */
	public java.util.Date getPickupTime() {
		return TravelInfoUtilities.getDateFromFullDateTimeString(this.mPickupFullTime);
	}

}
