/*
 * Holds one to-do entry with detail, business and reviews strings on top of Base's name, address,
 * phone and location, and makes it Parcelable. writeToParcel packs six strings and then the
 * location, the Parcel constructor unpacks them in that same order, and CREATOR lets the framework
 * rebuild instances.
 */
package com.lorlara.mobile.myebc.models;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

public class Todo extends Base implements Parcelable {

    private final String mDetail1;
    private final String mReviews;
    private final String mBusiness;

    public Todo(String name, String detail1, String address, String phone, String business, String reviews) {
        super(name, address, phone);
        this.mDetail1 = detail1;
        this.mBusiness = business;
        this.mReviews = reviews;
    }

    public String getDetail1() {
        return mDetail1;
    }

    public String getBusiness() {
        return mBusiness;
    }

    public String getReviews() {
        return mReviews;
    }

    public Todo(Parcel parcel)
    {
        // In the parcel, reviews sit at index 4 and business at index 5, the reverse of the
        // constructor's argument order. These indices must stay in step with the array built in
        // writeToParcel.
        String[] fields = new String[6];
        parcel.readStringArray(fields);

        mName = fields[0];
        mDetail1 = fields[1];
        mAddress = fields[2];
        mPhone = fields[3];
        mReviews = fields[4];
        mBusiness = fields[5];
        mLocation = parcel.readParcelable(Address.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{mName, mDetail1, mAddress, mPhone, mReviews,mBusiness});
        dest.writeParcelable(mLocation, flags);
    }
    public static final Creator CREATOR = new Creator() {
        public Todo createFromParcel(Parcel in) {
            return new Todo(in);
        }

        public Todo[] newArray(int size) {
            return new Todo[size];
        }
    };
}
