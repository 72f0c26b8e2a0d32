/*
 * Holds one delivery address as plain string fields plus a nullable numeric key, and moves it
 * between Android components as a Parcel. writeToParcel and the Parcel constructor must list the
 * fields in the same order, because a Parcel is read back in sequence with no field names. CREATOR
 * is what Android uses to rebuild an Address from a Parcel. Neither public constructor checks its
 * arguments, so any field may be null.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address of the member (AddressValue element); also a greenDAO entity.
 */
public class Address implements Parcelable {

    /**
     * A boxed Long, so it can be null. writeValue and readValue below carry that null through the
     * Parcel, which writeLong could not do.
     */
    private Long key_id;
    /**
     * The address's own text id, kept apart from the numeric key_id.
     */
    private String id;  //地址ID
    private String province;  //省
    private String city;  //市
    private String area;  //区
    private String address;  //详细地址
    private String name;  //收货人
    private String telphone;  //电话
    private String zipcode;  //邮编
    /**
     * Kept as text rather than a boolean. Per its note, "1" marks the default address, so checks
     * compare strings, and the field may be null because nothing gives it a fallback.
     */
    private String defaultFlag;  //"1" 为默认地址

    /**
     * Leaves every field null.
     */
    public Address() {
    }

    /**
     * All fields in column order, as greenDAO's readEntity calls it.
     */
    public Address(Long key_id, String id, String province, String city, String area, String address,
            String name, String telphone, String zipcode, String defaultFlag) {
        this.key_id = key_id;
        this.id = id;
        this.province = province;
        this.city = city;
        this.area = area;
        this.address = address;
        this.name = name;
        this.telphone = telphone;
        this.zipcode = zipcode;
        this.defaultFlag = defaultFlag;
    }

    public Long getKey_id() {
        return key_id;
    }

    public void setKey_id(Long key_id) {
        this.key_id = key_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order; the Parcel constructor reads them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null key_id survives the round trip.
        // The matching read in the Parcel constructor must stay first.
        dest.writeValue(key_id);
        dest.writeString(id);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
        dest.writeString(name);
        dest.writeString(telphone);
        dest.writeString(zipcode);
        dest.writeString(defaultFlag);
    }

    protected Address(Parcel in) {
        // The cast holds because writeValue stored either a Long or null in this slot.
        key_id = (Long) in.readValue(Long.class.getClassLoader());
        id = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
        name = in.readString();
        telphone = in.readString();
        zipcode = in.readString();
        defaultFlag = in.readString();
    }

    /**
     * Android finds this field by reflection, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            // Returns an array of nulls, sized for Parcel's typed-array reads.
            return new Address[size];
        }
    };
}
