/*
 * Holds one restaurant entry, seven strings on top of the name, address, phone and location kept
 * by Base, and makes it Parcelable. writeToParcel packs the seven strings into one array and then
 * writes the location. The Parcel constructor reads them back in the same order, and CREATOR is
 * what the framework calls to rebuild instances.
 */
package com.lorlara.mobile.myebc.models;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

public class Restaurants extends Base implements Parcelable {

    private final String mCuisine;
    private final String mDetail;
    private final String mBusiness;
    private final String mReviews;

    public Restaurants(String name, String cuisine, String detail, String address, String phone, String business, String reviews) {
        super(name, address, phone);
        this.mCuisine = cuisine;
        this.mDetail = detail;
        this.mBusiness = business;
        this.mReviews = reviews;
    }

    public String getCuisine() {
        return mCuisine;
    }


    public String getDetail() {
        return mDetail;
    }

    public String getBusiness() {
        return mBusiness;
    }

    public String getReviews() {
        return mReviews;
    }

    public Restaurants(Parcel parcel)
    {
        // The array size must equal the seven strings that writeToParcel writes, and each index
        // below must match its position in that array.
        String[] fields = new String[7];
        parcel.readStringArray(fields);

        mName = fields[0];
        mCuisine = fields[1];
        mDetail = fields[2];
        mAddress = fields[3];
        mPhone = fields[4];
        mBusiness = fields[5];
        mReviews = fields[6];
        // Read after the strings because writeToParcel writes it after them.
        mLocation = parcel.readParcelable(Address.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{mName, mCuisine, mDetail, mAddress, mPhone, mBusiness, mReviews});
        dest.writeParcelable(mLocation, flags);
    }
    public static final Creator CREATOR = new Creator() {
        public Restaurants createFromParcel(Parcel in) {
            return new Restaurants(in);
        }

        public Restaurants[] newArray(int size) {
            return new Restaurants[size];
        }
    };
}
