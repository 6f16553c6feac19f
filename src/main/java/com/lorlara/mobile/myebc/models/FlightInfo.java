/*
 * Flight itinerary held as mutable public text fields, grouped into departure, flight number,
 * arrival, seat and confirmation info, and details. It also has two Date fields and a sort Time,
 * set through accessors. Only the 21 text fields are parcelled, as one string array in declaration
 * order. The CREATOR rebuilds an instance through the implicit no-argument constructor and assigns
 * each index back. The Date and Time fields are not written, so a copy rebuilt from a Parcel has
 * them null.
 */
package com.lorlara.mobile.myebc.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import java.util.Date;

public class FlightInfo implements Parcelable {
	public String mNameTxt;
	public String mTimeTxt;

	// departure
	public String mSrcCodeTxt;
	public String mSrcNameTxt;
	public String mSrcFullTimeTxt;
	public String mSrcTimeTxt; 
	public String mSrcDateTxt;
	public String mSrcTimeLocalTxt; 
	public String mSrcTimezoneTxt;
	
	// number
	public String mNumberTxt; 
	
	// arrival
	public String mDestDateTxt; 
	public String mDestTimeLocalTxt;
	public String mDestTimezoneTxt; 
    public String mDestCodeTxt;
	public String mDestNameTxt;
	public String mDestFullTimeTxt;
	public String mDestTimeTxt;
	
	// info
	public String mInfoSeatTxt;
	public String mInfoConfirmationTxt;
	public String mInfoTimeTxt; 
	
	// details
	public String mDetailsTxt;

	/**
	 * Set only through setCalSrc and setCalDest, and not included in the parcel.
	 */
	private Date mCalSrc;
	private Date mCalDest;
	private Time mSortTime;
	public Date getCalDest() {
		return mCalDest;
	}
	public void setCalDest(Date mCalDest) {
		this.mCalDest = mCalDest;
	}
	public Date getCalSrc() {
		return mCalSrc;
	}
	public void setCalSrc(Date mCalSrc) {
		this.mCalSrc = mCalSrc;
	}
	public Time getSortTime() {
		return mSortTime;
	}
	public void setSortTime(Time mSortTime) {
		this.mSortTime = mSortTime;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The index order here is the contract with createFromParcel: data[0] is mNameTxt through
		// data[20] mDetailsTxt. A new field must therefore be added in both places at the same
		// index.
		dest.writeStringArray(new String[] {
				this.mNameTxt, 
				this.mTimeTxt, 
				this.mSrcCodeTxt, 
				this.mSrcNameTxt, 
				this.mSrcFullTimeTxt, 
				this.mSrcTimeTxt, 
				this.mSrcDateTxt, 
				this.mSrcTimeLocalTxt, 
				this.mSrcTimezoneTxt, 
				this.mNumberTxt, 
				this.mDestDateTxt, 
				this.mDestTimeLocalTxt, 
				this.mDestTimezoneTxt, 
                this.mDestCodeTxt,
				this.mDestNameTxt, 
				this.mDestFullTimeTxt, 
				this.mDestTimeTxt, 
				this.mInfoSeatTxt, 
				this.mInfoConfirmationTxt, 
				this.mInfoTimeTxt, 
				this.mDetailsTxt });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the 21 strings back in the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<FlightInfo> CREATOR = new Parcelable.Creator<FlightInfo>() {
		public FlightInfo createFromParcel(Parcel in) {
			// createStringArray sizes the array from the parcel, so every index up to 20 must have
			// been written.
			String[] data = in.createStringArray();
			FlightInfo info = new FlightInfo();
			info.mNameTxt = data[0];
			info.mTimeTxt = data[1];
			info.mSrcCodeTxt = data[2];
			info.mSrcNameTxt = data[3];
			info.mSrcFullTimeTxt = data[4];
			info.mSrcTimeTxt = data[5];
			info.mSrcDateTxt = data[6];
			info.mSrcTimeLocalTxt = data[7];
			info.mSrcTimezoneTxt = data[8];
			info.mNumberTxt = data[9];
			info.mDestDateTxt = data[10];
			info.mDestTimeLocalTxt = data[11];
			info.mDestTimezoneTxt = data[12];
			info.mDestCodeTxt = data[13];
			info.mDestNameTxt = data[14];
			info.mDestFullTimeTxt = data[15];
			info.mDestTimeTxt = data[16];
			info.mInfoSeatTxt = data[17];
			info.mInfoConfirmationTxt = data[18];
			info.mInfoTimeTxt = data[19];
			info.mDetailsTxt = data[20];
			return info;
		}

		public FlightInfo[] newArray(int size) {
			return new FlightInfo[size];
		}
	};
}
