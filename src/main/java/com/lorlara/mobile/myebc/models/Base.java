package com.lorlara.mobile.myebc.models;

import android.location.Address;

/**
 * What the local guide's places share: a name, an address, a phone and, once known, a location.
 */
public class Base {
    protected String mName;
    protected String mAddress;
    protected String mPhone;
    protected Address mLocation;

    public Base() {
    }

    public Base(String name, String address, String phone) {
        mName = name;
        mAddress = address;
        mPhone = phone;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPhone() {
        return mPhone;
    }

    public Address getLocation() {
        return mLocation;
    }

    public void setLocation(Address location) {
        mLocation = location;
    }
}
