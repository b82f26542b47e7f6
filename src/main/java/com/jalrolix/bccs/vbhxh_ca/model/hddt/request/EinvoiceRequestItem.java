/*
 * Carries one e-invoice request record through three mechanisms: Simple XML fills its public
 * string fields from a listRequestEinvoice element, ksoap2 reads them by index through the
 * KvmSerializable methods, and Android Parcel copies them between components. Index order 0 to 18
 * in getProperty and getPropertyInfo, and the write and read order of the parcel code, all follow
 * one field sequence, from account to createDateStr. Keep these four places and getPropertyCount
 * in step when adding, removing or moving a field.
 */
package com.jalrolix.bccs.vbhxh_ca.model.hddt.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML skips child elements that have no matching field instead of
 * failing, so extra data from the server does not break parsing.
 */
@Root(name = "listRequestEinvoice", strict = false)
public class EinvoiceRequestItem implements KvmSerializable, Parcelable {

    /**
     * Every element here is optional, so a missing element leaves its field null rather than
     * raising an error; readers of these fields must expect null.
     */
    @Element(name = "account", required = false)
    public String account;

    @Element(name = "busPermitNo", required = false)
    public String busPermitNo;

    @Element(name = "createDate", required = false)
    public String createDate;

    @Element(name = "custId", required = false)
    public String custId;

    @Element(name = "emailAdmin", required = false)
    public String emailAdmin;

    @Element(name = "errorDescription", required = false)
    public String errorDescription;

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "productCode", required = false)
    public String productCode;

    @Element(name = "quantityEinvoice", required = false)
    public String quantityEinvoice;

    @Element(name = "requestCode", required = false)
    public String requestCode;

    @Element(name = "requestId", required = false)
    public String requestId;

    @Element(name = "requestType", required = false)
    public String requestType;

    @Element(name = "shopCode", required = false)
    public String shopCode;

    @Element(name = "staDateTime", required = false)
    public String staDateTime;

    @Element(name = "status", required = false)
    public String status;

    @Element(name = "subId", required = false)
    public String subId;

    @Element(name = "tin", required = false)
    public String tin;

    @Element(name = "userCreate", required = false)
    public String userCreate;

    @Element(name = "createDateStr", required = false)
    public String createDateStr;



    public String getCreateDate() {
        return createDate;
    }

    public String getName() {
        return name;
    }

    /**
     * ksoap2 walks indices 0 to getPropertyCount() minus 1 and pairs each value with the name
     * getPropertyInfo gives for the same index. For example, index 10 returns requestId and is
     * named "requestId". Any index outside 0 to 18 yields null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0: return account;
            case 1: return busPermitNo;
            case 2: return createDate;
            case 3: return custId;
            case 4: return emailAdmin;
            case 5: return errorDescription;
            case 6: return name;
            case 7: return productCode;
            case 8: return quantityEinvoice;
            case 9: return requestCode;
            case 10: return requestId;
            case 11: return requestType;
            case 12: return shopCode;
            case 13: return staDateTime;
            case 14: return status;
            case 15: return subId;
            case 16: return tin;
            case 17: return userCreate;
            case 18: return createDateStr;
            default: return null;
        }
    }

    /**
     * Fills the caller's PropertyInfo for one index with a string type and the element name ksoap2
     * will use. For an index outside 0 to 18, info is left exactly as passed in. The names must
     * stay aligned with getProperty, or values would go out under the wrong element names.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "account";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "busPermitNo";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "createDate";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custId";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "emailAdmin";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "errorDescription";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "productCode";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "quantityEinvoice";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCode";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestId";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestType";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "shopCode";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "staDateTime";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 15:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tin";
                break;
            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreate";
                break;
            case 18:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "createDateStr";
                break;
            default:
                break;
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a parcel.
     * newArray only allocates a typed array of the requested size, with every slot null.
     */
    public static final Creator<EinvoiceRequestItem> CREATOR = new Creator<EinvoiceRequestItem>() {
        @Override
        public EinvoiceRequestItem createFromParcel(Parcel source) {
            return new EinvoiceRequestItem(source);
        }

        @Override
        public EinvoiceRequestItem[] newArray(int size) {
            return new EinvoiceRequestItem[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 19 strings in index order. Parcel stores null strings as well, so unset fields
     * survive the trip. The order must match the Parcel constructor exactly, because reading is
     * positional.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(busPermitNo);
        dest.writeString(createDate);
        dest.writeString(custId);
        dest.writeString(emailAdmin);
        dest.writeString(errorDescription);
        dest.writeString(name);
        dest.writeString(productCode);
        dest.writeString(quantityEinvoice);
        dest.writeString(requestCode);
        dest.writeString(requestId);
        dest.writeString(requestType);
        dest.writeString(shopCode);
        dest.writeString(staDateTime);
        dest.writeString(status);
        dest.writeString(subId);
        dest.writeString(tin);
        dest.writeString(userCreate);
        dest.writeString(createDateStr);
    }

    /**
     * Gives Simple XML and ksoap2 an empty instance, with all fields null, which they then fill.
     */
    public EinvoiceRequestItem() {}

    /**
     * Reads the strings back in the order writeToParcel wrote them. Inserting a field in only one
     * of the two methods would shift every later value; for example, a value read early would
     * leave createDateStr holding nothing.
     */
    public EinvoiceRequestItem(Parcel in) {
        account = in.readString();
        busPermitNo = in.readString();
        createDate = in.readString();
        custId = in.readString();
        emailAdmin = in.readString();
        errorDescription = in.readString();
        name = in.readString();
        productCode = in.readString();
        quantityEinvoice = in.readString();
        requestCode = in.readString();
        requestId = in.readString();
        requestType = in.readString();
        shopCode = in.readString();
        staDateTime = in.readString();
        status = in.readString();
        subId = in.readString();
        tin = in.readString();
        userCreate = in.readString();
        createDateStr = in.readString();
    }

    /**
     * Must equal the number of cases in getProperty, 0 through 18. A larger count would make
     * ksoap2 emit a null, unnamed property, and a smaller one would drop createDateStr.
     */
    @Override
    public int getPropertyCount() {
        return 19;
    }

    @Override
    public void setProperty(int i, Object o) {

    }
}
