/*
 * Carries one record of string fields between an XML reply, ksoap2 requests and Android parcels.
 * Simple XML fills it from a subEinvoice element, and ksoap2 reads and writes it through indices 0
 * to 26. The Parcel constructor and writeToParcel copy it between app components. The parcel pair
 * covers all 28 fields in declaration order, while the indexed methods cover 27: they leave out
 * endDateTime and place saleTransId at 12 and saleTransCode at 18. Each group keeps its own order,
 * so a field change means editing getProperty, setProperty, getPropertyInfo, getPropertyCount and
 * the parcel pair together.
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
 * strict = false lets Simple XML ignore elements this class does not declare. required = false on
 * every field leaves an absent element as null rather than rejecting the whole record.
 */
@Root(name = "subEinvoice", strict = false)
public class SubEinvoice implements KvmSerializable, Parcelable {
    @Element(name = "productCode", required = false)
    public String productCode;
    @Element(name = "price", required = false)
    public String price;
    @Element(name = "quantityEinvoice", required = false)
    public String quantityEinvoice;
    @Element(name = "totalPrice", required = false)
    public String totalPrice;
    @Element(name = "phoneAdmin", required = false)
    public String phoneAdmin;
    @Element(name = "emailAdmin", required = false)
    public String emailAdmin;
    @Element(name = "account", required = false)
    public String account;
    @Element(name = "userCreate", required = false)
    public String userCreate;
    @Element(name = "custId", required = false)
    public String custId;
    @Element(name = "shopCode", required = false)
    public String shopCode;
    @Element(name = "createDate", required = false)
    public String createDate;
    @Element(name = "estimatedEinvoice", required = false)
    public String estimatedEinvoice;
    @Element(name = "saleTransCode", required = false)
    public String saleTransCode;
    @Element(name = "saleTransId", required = false)
    public String saleTransId;
    @Element(name = "staDateTime", required = false)
    public String staDateTime;
    /**
     * The 27-argument constructor never sets this field, and no index of getProperty, setProperty
     * or getPropertyInfo reads or writes it. It therefore travels only through the parcel pair,
     * getEndDate, direct field access and its XML mapping, and never appears in a ksoap2 property
     * list.
     */
    @Element(name = "endDateTime", required = false)
    public String endDateTime;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "subId", required = false)
    public String subId;
    @Element(name = "devStaffCode", required = false)
    public String devStaffCode;
    @Element(name = "addressEinvoice", required = false)
    public String addressEinvoice;
    @Element(name = "reasonId", required = false)
    public String reasonId;
    @Element(name = "tin", required = false)
    public String tin;
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "subParentId", required = false)
    public String subParentId;
    @Element(name = "taxEinvoice", required = false)
    public String taxEinvoice;
    @Element(name = "nameEinvoice", required = false)
    public String nameEinvoice;
    @Element(name = "emailEinvoice", required = false)
    public String emailEinvoice;
    @Element(name = "typeServer", required = false)
    public String typeServer;

    /**
     * Takes the fields in declaration order but skips endDateTime, so an object built here starts
     * with endDateTime null. Each parameter carries the same element name as its field, which lets
     * Simple XML match XML values to constructor arguments.
     */
    public SubEinvoice(@Element(name = "productCode") String productCode, @Element(name = "price") String price, @Element(name = "quantityEinvoice") String quantityEinvoice, @Element(name = "totalPrice") String totalPrice, @Element(name = "phoneAdmin") String phoneAdmin, @Element(name = "emailAdmin") String emailAdmin, @Element(name = "account") String account, @Element(name = "userCreate") String userCreate, @Element(name = "custId") String custId, @Element(name = "shopCode") String shopCode, @Element(name = "createDate") String createDate, @Element(name = "estimatedEinvoice") String estimatedEinvoice, @Element(name = "saleTransCode") String saleTransCode, @Element(name = "saleTransId") String saleTransId, @Element(name = "staDateTime") String staDateTime, @Element(name = "status") String status, @Element(name = "subId") String subId, @Element(name = "devStaffCode") String devStaffCode, @Element(name = "addressEinvoice") String addressEinvoice, @Element(name = "reasonId") String reasonId, @Element(name = "tin") String tin, @Element(name = "name") String name, @Element(name = "subParentId") String subParentId, @Element(name = "taxEinvoice") String taxEinvoice, @Element(name = "nameEinvoice") String nameEinvoice, @Element(name = "emailEinvoice") String emailEinvoice, @Element(name = "typeServer") String typeServer) {
        this.productCode = productCode;
        this.price = price;
        this.quantityEinvoice = quantityEinvoice;
        this.totalPrice = totalPrice;
        this.phoneAdmin = phoneAdmin;
        this.emailAdmin = emailAdmin;
        this.account = account;
        this.userCreate = userCreate;
        this.custId = custId;
        this.shopCode = shopCode;
        this.createDate = createDate;
        this.estimatedEinvoice = estimatedEinvoice;
        this.saleTransCode = saleTransCode;
        this.saleTransId = saleTransId;
        this.staDateTime = staDateTime;
        this.status = status;
        this.subId = subId;
        this.devStaffCode = devStaffCode;
        this.addressEinvoice = addressEinvoice;
        this.reasonId = reasonId;
        this.tin = tin;
        this.name = name;
        this.subParentId = subParentId;
        this.taxEinvoice = taxEinvoice;
        this.nameEinvoice = nameEinvoice;
        this.emailEinvoice = emailEinvoice;
        this.typeServer = typeServer;
    }

    /**
     * Reads the 28 strings in the order writeToParcel writes them, which is declaration order with
     * saleTransCode before saleTransId. Adding, removing or moving a field needs the same change
     * in both methods. Otherwise every later field receives its neighbour's value.
     */
    public SubEinvoice(Parcel in) {
        productCode = in.readString();
        price = in.readString();
        quantityEinvoice = in.readString();
        totalPrice = in.readString();
        phoneAdmin = in.readString();
        emailAdmin = in.readString();
        account = in.readString();
        userCreate = in.readString();
        custId = in.readString();
        shopCode = in.readString();
        createDate = in.readString();
        estimatedEinvoice = in.readString();
        saleTransCode = in.readString();
        saleTransId = in.readString();
        staDateTime = in.readString();
        // endDateTime is read here even though the ksoap2 indices never cover it, so a parcel
        // round trip keeps a value that the SOAP side cannot send.
        endDateTime = in.readString();
        status = in.readString();
        subId = in.readString();
        devStaffCode = in.readString();
        addressEinvoice = in.readString();
        reasonId = in.readString();
        tin = in.readString();
        name = in.readString();
        subParentId = in.readString();
        taxEinvoice = in.readString();
        nameEinvoice = in.readString();
        emailEinvoice = in.readString();
        typeServer = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling. createFromParcel hands the
     * parcel to the Parcel constructor, and newArray only allocates an array whose slots are null.
     */
    public static final Creator<SubEinvoice> CREATOR = new Creator<SubEinvoice>() {
        @Override
        public SubEinvoice createFromParcel(Parcel in) {
            return new SubEinvoice(in);
        }

        @Override
        public SubEinvoice[] newArray(int size) {
            return new SubEinvoice[size];
        }
    };

    public String getEmailEinvoice() {
        return emailEinvoice;
    }

    public String getNameEinvoice() {
        return nameEinvoice;
    }

    public String getPhoneAdmin() {
        return phoneAdmin;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getQuantityEinvoice() {
        return quantityEinvoice;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getSaleTransCode() {
        return saleTransCode;
    }

    public String getStaDateTime() {
        return staDateTime;
    }

    /**
     * This is the only accessor for endDateTime, and its name differs from the field name. There
     * is no setter, so outside code can change the value only through the public field.
     */
    public String getEndDate() {
        return endDateTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAddressEinvoice(String addressEinvoice) {
        this.addressEinvoice = addressEinvoice;
    }

    public void setDevStaffCode(String devStaffCode) {
        this.devStaffCode = devStaffCode;
    }

    public void setEmailAdmin(String emailAdmin) {
        this.emailAdmin = emailAdmin;
    }

    public String getSubId() {
        return subId;
    }

    public void setEmailEinvoice(String emailEinvoice) {
        this.emailEinvoice = emailEinvoice;
    }

    public void setNameEinvoice(String nameEinvoice) {
        this.nameEinvoice = nameEinvoice;
    }

    public String getSubParentId() {
        return subParentId;
    }

    public void setPhoneAdmin(String phoneAdmin) {
        this.phoneAdmin = phoneAdmin;
    }

    public String getName() {
        return name;
    }

    public SubEinvoice() {
    }

    /**
     * Index order is not declaration order. estimatedEinvoice at 11 is followed by saleTransId at
     * 12, and saleTransCode moves to 18, after addressEinvoice. For example, getProperty(12)
     * returns saleTransId and getProperty(18) returns saleTransCode. Any index outside 0 to 26, or
     * a negative one, falls through to null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return productCode;
            case 1:
                return price;
            case 2:
                return quantityEinvoice;
            case 3:
                return totalPrice;
            case 4:
                return phoneAdmin;
            case 5:
                return emailAdmin;
            case 6:
                return account;
            case 7:
                return userCreate;
            case 8:
                return custId;
            case 9:
                return shopCode;
            case 10:
                return createDate;
            case 11:
                return estimatedEinvoice;
            case 12:
                return saleTransId;
            case 13:
                return staDateTime;
            case 14:
                return status;
            case 15:
                return subId;
            case 16:
                return devStaffCode;
            case 17:
                return addressEinvoice;
            case 18:
                return saleTransCode;
            case 19:
                return reasonId;
            case 20:
                return tin;
            case 21:
                return name;
            case 22:
                return subParentId;
            case 23:
                return taxEinvoice;
            case 24:
                return nameEinvoice;
            case 25:
                return emailEinvoice;
            case 26:
                return typeServer;
        }
        return null;
    }

    /**
     * Bounds the indices ksoap2 walks to 0 through 26. It must equal the case count in
     * getProperty, setProperty and getPropertyInfo; if it is larger, the extra indices yield null
     * values with unset names, and if it is smaller, the last fields are dropped.
     */
    @Override
    public int getPropertyCount() {
        return 27;
    }

    /**
     * Stores value.toString() into the field that getProperty returns for the same index, so a
     * non-string value is kept as its text form. For example, an Integer 5 at index 2 stores "5"
     * in quantityEinvoice. A null value throws NullPointerException from toString, and an index
     * outside 0 to 26 changes nothing.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                this.productCode = value.toString();
                break;
            case 1:
                this.price = value.toString();
                break;
            case 2:
                this.quantityEinvoice = value.toString();
                break;
            case 3:
                this.totalPrice = value.toString();
                break;
            case 4:
                this.phoneAdmin = value.toString();
                break;
            case 5:
                this.emailAdmin = value.toString();
                break;
            case 6:
                this.account = value.toString();
                break;
            case 7:
                this.userCreate = value.toString();
                break;
            case 8:
                this.custId = value.toString();
                break;
            case 9:
                this.shopCode = value.toString();
                break;
            case 10:
                this.createDate = value.toString();
                break;
            case 11:
                this.estimatedEinvoice = value.toString();
                break;
            // Index 12 is saleTransId here, as it is in getProperty and getPropertyInfo. Moving it
            // in only one of the three methods would write each transaction value into the other
            // transaction field.
            case 12:
                this.saleTransId = value.toString();
                break;
            case 13:
                this.staDateTime = value.toString();
                break;
            case 14:
                this.status = value.toString();
                break;
            case 15:
                this.subId = value.toString();
                break;
            case 16:
                this.devStaffCode = value.toString();
                break;
            case 17:
                this.addressEinvoice = value.toString();
                break;
            // Index 18 is saleTransCode in all three indexed methods, not in its declaration
            // position after estimatedEinvoice.
            case 18:
                this.saleTransCode = value.toString();
                break;
            case 19:
                this.reasonId = value.toString();
                break;
            case 20:
                this.tin = value.toString();
                break;
            case 21:
                this.name = value.toString();
                break;
            case 22:
                this.subParentId = value.toString();
                break;
            case 23:
                this.taxEinvoice = value.toString();
                break;
            case 24:
                this.nameEinvoice = value.toString();
                break;
            case 25:
                this.emailEinvoice = value.toString();
                break;
            case 26:
                this.typeServer = value.toString();
                break;
        }
    }

    /**
     * Gives ksoap2 the element name and string type for each index. The name must describe the
     * field that getProperty returns at that index, otherwise a value is sent under another
     * field's name. For example, index 18 is named saleTransCode and getProperty(18) returns
     * saleTransCode, so the pair stays consistent. The hashtable argument is never used.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "productCode";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "price";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "quantityEinvoice";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "totalPrice";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "phoneAdmin";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "emailAdmin";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "account";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreate";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custId";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "shopCode";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "createDate";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "estimatedEinvoice";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "saleTransId";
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
                info.name = "devStaffCode";
                break;
            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "addressEinvoice";
                break;
            case 18:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "saleTransCode";
                break;
            case 19:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "reasonId";
                break;
            case 20:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tin";
                break;
            case 21:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 22:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subParentId";
                break;
            case 23:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taxEinvoice";
                break;
            case 24:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nameEinvoice";
                break;
            case 25:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "emailEinvoice";
                break;
            case 26:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "typeServer";
                break;
            // An index outside 0 to 26 leaves info exactly as the caller passed it, with no name
            // or type set.
            default:
                break;
        }
    }

    public String getStatus() {
        return status;
    }

    /**
     * The setters assign the public fields directly and do no checking. Null or empty strings are
     * stored as given and are later parcelled and returned by getProperty unchanged.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setQuantityEinvoice(String quantityEinvoice) {
        this.quantityEinvoice = quantityEinvoice;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public void setStaDateTime(String staDateTime) {
        this.staDateTime = staDateTime;
    }

    public String getTaxEinvoice() {
        return taxEinvoice;
    }

    public void setTaxEinvoice(String taxEinvoice) {
        this.taxEinvoice = taxEinvoice;
    }

    public void setTypeServer(String typeServer) {
        this.typeServer = typeServer;
    }

    /**
     * No file descriptors are written to the parcel, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 28 fields, including endDateTime, in declaration order. The Parcel constructor
     * reads the same sequence back, and the flags argument is ignored. Parcel.writeString accepts
     * null, so unset fields survive a round trip as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.productCode);
        parcel.writeString(this.price);
        parcel.writeString(this.quantityEinvoice);
        parcel.writeString(this.totalPrice);
        parcel.writeString(this.phoneAdmin);
        parcel.writeString(this.emailAdmin);
        parcel.writeString(this.account);
        parcel.writeString(this.userCreate);
        parcel.writeString(this.custId);
        parcel.writeString(this.shopCode);
        parcel.writeString(this.createDate);
        parcel.writeString(this.estimatedEinvoice);
        // saleTransCode is written before saleTransId here, unlike the ksoap2 index order. Parcel
        // order and SOAP order must be kept separately and cannot be derived from each other.
        parcel.writeString(this.saleTransCode);
        parcel.writeString(this.saleTransId);
        parcel.writeString(this.staDateTime);
        // endDateTime sits between staDateTime and status in the parcel. In the index order,
        // status follows staDateTime directly at 14.
        parcel.writeString(this.endDateTime);
        parcel.writeString(this.status);
        parcel.writeString(this.subId);
        parcel.writeString(this.devStaffCode);
        parcel.writeString(this.addressEinvoice);
        parcel.writeString(this.reasonId);
        parcel.writeString(this.tin);
        parcel.writeString(this.name);
        parcel.writeString(this.subParentId);
        parcel.writeString(this.taxEinvoice);
        parcel.writeString(this.nameEinvoice);
        parcel.writeString(this.emailEinvoice);
        parcel.writeString(this.typeServer);
    }

    /**
     * These getters return the public fields as they are. Because the fields are public, callers
     * may also have set them directly rather than through the setters.
     */
    public String getCustId() {
        return custId;
    }

    public String getDevStaffCode() {
        return devStaffCode;
    }

    public String getEmailAdmin() {
        return emailAdmin;
    }

    public String getAddressEinvoice() {
        return addressEinvoice;
    }
}
