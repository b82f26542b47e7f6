/*
 * Holds one staff entry as three strings: name, staffCode and staffId. The entry moves in three
 * ways: Simple XML reads it from a listStaff element, ksoap2 reads it through numbered properties,
 * and Android parcels carry it between components. The indexed methods and the parcel pair each
 * depend on the same field order: name, staffCode, staffId.
 */
package com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip child elements this class does not map. required = false on
 * each field leaves a missing element as null instead of failing the read.
 */
@Root(name = "listStaff", strict = false)
public class StaffItem implements KvmSerializable, Parcelable {
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "staffCode", required = false)
    public String staffCode;
    @Element(name = "staffId", required = false)
    public String staffId;

    public String getStaffCode() {
        return staffCode;
    }

    public String getName() {
        return name;
    }

    public StaffItem() {
    }

    /**
     * Simple XML can build the object through this constructor by matching each annotated
     * parameter to the element of the same name.
     */
    public StaffItem(@Element(name = "name") String name, @Element(name = "staffCode") String staffCode, @Element(name = "staffId") String staffId) {
        this.name = name;
        this.staffCode = staffCode;
        this.staffId = staffId;
    }

    /**
     * Reads the strings in the order writeToParcel writes them, so changing one order without the
     * other shifts values between fields.
     */
    public StaffItem(Parcel in) {
        name = in.readString();
        staffCode = in.readString();
        staffId = in.readString();
    }

    public static final Creator<StaffItem> CREATOR = new Creator<StaffItem>() {
        @Override
        public StaffItem createFromParcel(Parcel in) {
            return new StaffItem(in);
        }

        @Override
        public StaffItem[] newArray(int size) {
            return new StaffItem[size];
        }
    };

    /**
     * Indices 0, 1 and 2 return name, staffCode and staffId, the same order getPropertyInfo names
     * them in. Any other index returns null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return name;
            case 1:
                return staffCode;
            case 2:
                return staffId;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void setProperty(int index, Object value) {
    }

    /**
     * Describes each index to ksoap2 as a string property under its element name. An index outside
     * 0 to 2 leaves info as the caller passed it.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "staffCode";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "staffId";
                break;
            default:
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.staffCode);
        parcel.writeString(this.staffId);
    }
}
