/*
 * Holds one record of string fields that Simple XML fills from a "subCa" element, that ksoap2
 * reads as an indexed list of named properties, and that Android passes between components as a
 * Parcelable. Each value is kept as a raw string, and an element missing from the XML leaves its
 * field null. Two orders have to stay in step: the 28 indices shared by getProperty and
 * getPropertyInfo, and the field order used by writeToParcel and the Parcel constructor. The
 * enabled flag is local state. It is not part of the XML, the SOAP properties or the parcel.
 */
package com.jalrolix.bccs.vbhxh_ca.model.ca.addnew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML skips child elements it has no field for instead of failing
 * the whole parse. Server responses can therefore carry extra elements without breaking this
 * mapping.
 */
@Root(name = "subCa", strict = false)
public class SubCa implements KvmSerializable, Parcelable {


    /**
     * Every element below is declared required=false, so a response that omits it leaves the field
     * null rather than raising an error. Callers must expect null in any of these strings,
     * including ids and dates, which are stored exactly as received with no parsing.
     */
    @Element(name = "subId", required = false)
    public String subId;

    @Element(name = "custId", required = false)
    public String custId;

    @Element(name = "serial", required = false)
    public String serial;

    @Element(name = "createDate", required = false)
    public String createDate;

    @Element(name = "status", required = false)
    public String status;

    @Element(name = "regReasonId", required = false)
    public String regReasonId;

    @Element(name = "finishReasonId", required = false)
    public String finishReasonId;

    @Element(name = "userCreated", required = false)
    public String userCreated;

    @Element(name = "shopCode", required = false)
    public String shopCode;

    @Element(name = "cerDualTime", required = false)
    public String cerDualTime;

    @Element(name = "productCode", required = false)
    public String productCode;

    @Element(name = "actStatus", required = false)
    public String actStatus;

    @Element(name = "devStaffCode", required = false)
    public String devStaffCode;

    @Element(name = "serialCts", required = false)
    public String serialCts;

    @Element(name = "endEffectDate", required = false)
    public String endEffectDate;

    @Element(name = "productName", required = false)
    public String productName;

    @Element(name = "equipmentType", required = false)
    public String equipmentType;

    @Element(name = "isdn", required = false)
    public String isdn;

    @Element(name = "isSimMarket", required = false)
    public String isSimMarket;

    @Element(name = "saleTransCode", required = false)
    public String saleTransCode;


    @Element(name = "saleTransId", required = false)
    public String saleTransId;


    @Element(name = "saleTransId2", required = false)
    public String saleTransId2;


    @Element(name = "subName", required = false)
    public String subName;


    @Element(name = "staDatetime", required = false)
    public String staDatetime;

    @Element(name = "taxEinvoice", required = false)
    public String taxEinvoice;


    @Element(name = "nameEinvoice", required = false)
    public String nameEinvoice;

    @Element(name = "addressEinvoice", required = false)
    public String addressEinvoice;

    @Element(name = "emailEinvoice", required = false)
    public String emailEinvoice;

    public boolean enabled = false;


    /**
     * Builds an empty instance with every string null and enabled false. Fields are then filled by
     * assignment, by the XML reader or through the setters.
     */
    public SubCa() {

    }

    /**
     * Maps a ksoap2 property index to its field using the same numbering as getPropertyInfo. For
     * example, index 17 returns isdn here and is named "isdn" there, so ksoap2 pairs the right
     * value with the right element name. Any index outside 0 to 27 returns null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return subId;
            case 1:
                return custId;
            case 2:
                return serial;
            case 3:
                return createDate;
            case 4:
                return status;
            case 5:
                return regReasonId;
            case 6:
                return finishReasonId;
            case 7:
                return userCreated;
            case 8:
                return shopCode;
            case 9:
                return cerDualTime;
            case 10:
                return productCode;
            case 11:
                return actStatus;
            case 12:
                return devStaffCode;
            case 13:
                return serialCts;
            case 14:
                return endEffectDate;
            case 15:
                return productName;
            case 16:
                return equipmentType;
            case 17:
                return isdn;
            case 18:
                return isSimMarket;
            case 19:
                return saleTransCode;
            case 20:
                return saleTransId;
            case 21:
                return saleTransId2;
            case 22:
                return subName;
            case 23:
                return staDatetime;
            case 24:
                return taxEinvoice;
            case 25:
                return nameEinvoice;
            case 26:
                return addressEinvoice;
            case 27:
                return emailEinvoice;
            default:
                return null;

        }
    }

    /**
     * Must equal the number of indexed cases, 28, because ksoap2 walks indices 0 through count
     * minus 1. Adding a serialized field means adding a case to getProperty, a case to
     * getPropertyInfo and raising this number, all in the same position.
     */
    @Override
    public int getPropertyCount() {
        return 28;
    }

    /**
     * Describes each index for ksoap2 by setting the element name and marking the value as a
     * string. The properties table is not consulted. An index with no case leaves info as it was
     * passed in.
     */
    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "serial";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "createDate";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "regReasonId";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "finishReasonId";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreated";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "shopCode";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "cerDualTime";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "productCode";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "actStatus";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "devStaffCode";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "serialCts";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "endEffectDate";
                break;
            case 15:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "productName";
                break;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "equipmentType";
                break;
            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "isdn";
                break;
            case 18:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "isSimMarket";
                break;
            case 19:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "saleTransCode";
                break;
            case 20:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "saleTransId";
                break;
            case 21:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "saleTransId2";
                break;
            case 22:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subName";
                break;
            case 23:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "staDatetime";
                break;
            case 24:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taxEinvoice";
                break;
            case 25:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nameEinvoice";
                break;
            case 26:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "addressEinvoice";
                break;
            case 27:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "emailEinvoice";
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {


    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 28 strings in field order, and null values are allowed by writeString. The Parcel
     * constructor reads them back positionally in exactly this sequence, so adding or moving a
     * field requires the same change in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subId);
        dest.writeString(custId);
        dest.writeString(serial);
        dest.writeString(createDate);
        dest.writeString(status);
        dest.writeString(regReasonId);
        dest.writeString(finishReasonId);
        dest.writeString(userCreated);
        dest.writeString(shopCode);
        dest.writeString(cerDualTime);
        dest.writeString(productCode);
        dest.writeString(actStatus);
        dest.writeString(devStaffCode);
        dest.writeString(serialCts);
        dest.writeString(endEffectDate);
        dest.writeString(productName);
        dest.writeString(equipmentType);
        dest.writeString(isdn);
        dest.writeString(isSimMarket);
        dest.writeString(saleTransCode);
        dest.writeString(saleTransId);
        dest.writeString(saleTransId2);
        dest.writeString(subName);
        dest.writeString(staDatetime);
        dest.writeString(taxEinvoice);
        dest.writeString(nameEinvoice);
        dest.writeString(addressEinvoice);
        dest.writeString(emailEinvoice);
    }

    /**
     * Reads values in the same order writeToParcel wrote them, with nothing marking which value
     * belongs where. Swapping two reads would silently move data, for example putting the custId
     * value into subId. Because enabled is not read, it keeps its default of false.
     */
    public SubCa(Parcel in) {
        subId = in.readString();
        custId = in.readString();
        serial = in.readString();
        createDate = in.readString();
        status = in.readString();
        regReasonId = in.readString();
        finishReasonId = in.readString();
        userCreated = in.readString();
        shopCode = in.readString();
        cerDualTime = in.readString();
        productCode = in.readString();
        actStatus = in.readString();
        devStaffCode = in.readString();
        serialCts = in.readString();
        endEffectDate = in.readString();
        productName = in.readString();
        equipmentType = in.readString();
        isdn = in.readString();
        isSimMarket = in.readString();
        saleTransCode = in.readString();
        saleTransId = in.readString();
        saleTransId2 = in.readString();
        subName = in.readString();
        staDatetime = in.readString();
        taxEinvoice = in.readString();
        nameEinvoice = in.readString();
        addressEinvoice = in.readString();
        emailEinvoice = in.readString();
    }

    /**
     * Lets Android rebuild SubCa objects from a Parcel through the constructor above. newArray
     * supplies correctly typed arrays when a list or array of these records is unparceled.
     */
    public static final Creator<SubCa> CREATOR = new Creator<SubCa>() {
        @Override
        public SubCa createFromParcel(Parcel in) {
            return new SubCa(in);
        }

        @Override
        public SubCa[] newArray(int size) {
            return new SubCa[size];
        }
    };

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }


    public String getSerial() {
        return serial;
    }


    public String getStatus() {
        return status;
    }


    public String getRegReasonId() {
        return regReasonId;
    }


    public String getCustId() {
        return custId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRegReasonId(String regReasonId) {
        this.regReasonId = regReasonId;
    }

    /**
     * Reads the local flag that callers set with setEnabled. Nothing else in this class reads or
     * changes it.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCerDualTime() {
        return cerDualTime;
    }

    public void setCerDualTime(String cerDualTime) {
        this.cerDualTime = cerDualTime;
    }

    public void setDevStaffCode(String devStaffCode) {
        this.devStaffCode = devStaffCode;
    }

    public String getDevStaffCode() {
        return devStaffCode;
    }

    public String getSerialCts() {
        return serialCts;
    }

    public String getEndEffectDate() {
        return endEffectDate;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getActStatus() {
        return actStatus;
    }


    public String getSubName() {
        return subName;
    }

    public String getStaDatetime() {
        return staDatetime;
    }


    public String getTaxEinvoice() {
        return taxEinvoice;
    }

    public void setTaxEinvoice(String taxEinvoice) {
        this.taxEinvoice = taxEinvoice;
    }

    public String getNameEinvoice() {
        return nameEinvoice;
    }

    public void setNameEinvoice(String nameEinvoice) {
        this.nameEinvoice = nameEinvoice;
    }

    public String getAddressEinvoice() {
        return addressEinvoice;
    }

    public void setAddressEinvoice(String addressEinvoice) {
        this.addressEinvoice = addressEinvoice;
    }

    public String getEmailEinvoice() {
        return emailEinvoice;
    }

    public void setEmailEinvoice(String emailEinvoice) {
        this.emailEinvoice = emailEinvoice;
    }

    /**
     * The fields are public, so values with no accessor here, such as saleTransId or staDatetime's
     * neighbours saleTransId2 and subName, are read directly from the field by callers.
     */
    public String getSaleTransCode() {
        return saleTransCode;
    }
}
