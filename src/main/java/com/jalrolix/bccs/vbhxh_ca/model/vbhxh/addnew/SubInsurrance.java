/*
 * Holds one insurance subscription record with 34 optional string fields, covering customer,
 * location, reason, sale-transaction and e-invoice details. Simple XML fills it from a
 * subInsurrance element. ksoap2 reads and writes it by index through getProperty, getPropertyInfo
 * and setProperty, and Android Parcel copies it between components. All five index and parcel
 * sequences use the same field order, subId first and emailEinvoice last, which matches the order
 * the fields are declared. Any field change must be mirrored in each of them and in
 * getPropertyCount. The public fields and the accessors both read and write the same storage.
 */
package com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML ignores unknown child elements. Because each field is
 * marked required=false, a missing element simply leaves that field null.
 */
@Root(name = "subInsurrance", strict = false)
public class SubInsurrance implements KvmSerializable, Parcelable {

    /**
     * Accessors only return the public field, so they see any value set directly, by setProperty,
     * by parsing or by unparceling.
     */
    public String getDevStaffCode() {
        return devStaffCode;
    }

    public String getStaDateTime() {
        return staDateTime;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getSubId() {
        return subId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getEmailEinvoice() {
        return emailEinvoice;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getInsMonth() {
        return insMonth;
    }

    public String getSubParentId() {
        return subParentId;
    }

    public String getNameEinvoice() {
        return nameEinvoice;
    }

    /**
     * Declaration order from here to saleTransId matches ksoap2 indices 0 to 26. The einvoice and
     * reason fields declared further down take indices 27 to 33.
     */
    @Element(name = "subId", required = false)
    public String subId;

    @Element(name = "custId", required = false)
    public String custId;

    /**
     * The element name, the ksoap2 property name and the field all use the spelling "acount", so
     * data sent as "account" would not bind here. Renaming one means renaming all three, along
     * with getAcount.
     */
    @Element(name = "acount", required = false)
    public String acount;

    @Element(name = "unitCode", required = false)
    public String unitCode;

    @Element(name = "subUuiId", required = false)
    public String subUuiId;

    @Element(name = "createDate", required = false)
    public String createDate;

    @Element(name = "staDateTime", required = false)
    public String staDateTime;

    @Element(name = "status", required = false)
    public String status;

    @Element(name = "insMonth", required = false)
    public String insMonth;

    @Element(name = "endDateTime", required = false)
    public String endDateTime;

    @Element(name = "reasonId", required = false)
    public String reasonId;

    @Element(name = "finishReasonId", required = false)
    public String finishReasonId;

    @Element(name = "userCreated", required = false)
    public String userCreated;

    @Element(name = "shopCode", required = false)
    public String shopCode;

    @Element(name = "devStaffCode", required = false)
    public String devStaffCode;

    @Element(name = "note", required = false)
    public String note;

    @Element(name = "updateTime", required = false)
    public String updateTime;

    @Element(name = "provinceCode", required = false)
    public String provinceCode;

    @Element(name = "districtCode", required = false)
    public String districtCode;

    @Element(name = "provinceName", required = false)
    public String provinceName;

    @Element(name = "districtName", required = false)
    public String districtName;

    @Element(name = "businessType", required = false)
    public String businessType;

    @Element(name = "subParentId", required = false)
    public String subParentId;

    @Element(name = "addUnitCode", required = false)
    public String addUnitCode;

    @Element(name = "parent", required = false)
    public String parent;

    @Element(name = "saleTransCode", required = false)
    public String saleTransCode;

    @Element(name = "saleTransId", required = false)
    public String saleTransId;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getAcount() {
        return acount;
    }

    /**
     * Setters store their argument without any check, so null or empty strings are accepted and
     * later written to the parcel as they are.
     */
    public void setAddressEinvoice(String addressEinvoice) {
        this.addressEinvoice = addressEinvoice;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setDevStaffCode(String devStaffCode) {
        this.devStaffCode = devStaffCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getSubUuiId() {
        return subUuiId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * reasonCode sits alongside reasonId and reasonName; each is a separate field with its own
     * index (29, 10 and 28).
     */
    public String getReasonCode() {
        return reasonCode;
    }

    public void setEmailEinvoice(String emailEinvoice) {
        this.emailEinvoice = emailEinvoice;
    }

    /**
     * These seven fields follow saleTransId in every index sequence, at positions 27 through 33 in
     * declaration order.
     */
    @Element(name = "addressEinvoice", required = false)
    public String addressEinvoice;

    @Element(name = "reasonName", required = false)
    public String reasonName;

    @Element(name = "reasonCode", required = false)
    public String reasonCode;

    @Element(name = "custName", required = false)
    public String custName;

    @Element(name = "taxEinvoice", required = false)
    public String taxEinvoice;

    @Element(name = "nameEinvoice", required = false)
    public String nameEinvoice;

    @Element(name = "emailEinvoice", required = false)
    public String emailEinvoice;

    /**
     * Returns the field for a ksoap2 index, using the same numbering as getPropertyInfo and
     * setProperty. For example, index 8 gives insMonth. Any index outside 0 to 33 yields null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0: return subId;
            case 1: return custId;
            case 2: return acount;
            case 3: return unitCode;
            case 4: return subUuiId;
            case 5: return createDate;
            case 6: return staDateTime;
            case 7: return status;
            case 8: return insMonth;
            case 9: return endDateTime;
            case 10: return reasonId;
            case 11: return finishReasonId;
            case 12: return userCreated;
            case 13: return shopCode;
            case 14: return devStaffCode;
            case 15: return note;
            case 16: return updateTime;
            case 17: return provinceCode;
            case 18: return districtCode;
            case 19: return provinceName;
            case 20: return districtName;
            case 21: return businessType;
            case 22: return subParentId;
            case 23: return addUnitCode;
            case 24: return parent;
            case 25: return saleTransCode;
            case 26: return saleTransId;
            case 27: return addressEinvoice;
            case 28: return reasonName;
            case 29: return reasonCode;
            case 30: return custName;
            case 31: return taxEinvoice;
            case 32: return nameEinvoice;
            case 33: return emailEinvoice;

            default: return null;
        }
    }

    /**
     * Names each index and types it as a string, so ksoap2 serializes index 17 as a provinceCode
     * element. An index outside 0 to 33 leaves info unchanged.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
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
                info.name = "acount";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "unitCode";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subUuiId";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "createDate";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "staDateTime";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "insMonth";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "endDateTime";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "reasonId";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "finishReasonId";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreated";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "shopCode";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "devStaffCode";
                break;
            case 15:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "note";
                break;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "updateTime";
                break;
            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "provinceCode";
                break;
            case 18:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "districtCode";
                break;
            case 19:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "provinceName";
                break;
            case 20:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "districtName";
                break;
            case 21:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "businessType";
                break;
            case 22:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subParentId";
                break;
            case 23:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "addUnitCode";
                break;
            case 24:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "parent";
                break;
            case 25:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "saleTransCode";
                break;
            case 26:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "saleTransId";
                break;
            case 27:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "addressEinvoice";
                break;
            case 28:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "reasonName";
                break;
            case 29:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "reasonCode";
                break;
            case 30:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custName";
                break;
            case 31:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taxEinvoice";
                break;
            case 32:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nameEinvoice";
                break;
            case 33:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "emailEinvoice";
                break;
            default:
                break;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setInsMonth(String insMonth) {
        this.insMonth = insMonth;
    }

    public String getTaxEinvoice() {
        return taxEinvoice;
    }

    public String getAddressEinvoice() {
        return addressEinvoice;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setTaxEinvoice(String taxEinvoice) {
        this.taxEinvoice = taxEinvoice;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getCustId() {
        return custId;
    }

    /**
     * ksoap2 calls this while parsing a response, passing the value read for that index. Each case
     * stores o.toString(), so a non-string value such as the number 12 at index 8 becomes the
     * string "12" in insMonth. Because toString is called on o, o must not be null for indices 0
     * to 33.
     */
    @Override
    public void setProperty(int index, Object o) {
        switch (index) {
            case 0:
                subId = o.toString();
                break;
            case 1:
                custId = o.toString();
                break;
            case 2:
                acount = o.toString();
                break;
            case 3:
                unitCode = o.toString();
                break;
            case 4:
                subUuiId = o.toString();
                break;
            case 5:
                createDate = o.toString();
                break;
            case 6:
                staDateTime = o.toString();
                break;
            case 7:
                status = o.toString();
                break;
            case 8:
                insMonth = o.toString();
                break;
            case 9:
                endDateTime = o.toString();
                break;
            case 10:
                reasonId = o.toString();
                break;
            case 11:
                finishReasonId = o.toString();
                break;
            case 12:
                userCreated = o.toString();
                break;
            case 13:
                shopCode = o.toString();
                break;
            case 14:
                devStaffCode = o.toString();
                break;
            case 15:
                note = o.toString();
                break;
            case 16:
                updateTime = o.toString();
                break;
            case 17:
                provinceCode = o.toString();
                break;
            case 18:
                districtCode = o.toString();
                break;
            case 19:
                provinceName = o.toString();
                break;
            case 20:
                districtName = o.toString();
                break;
            case 21:
                businessType = o.toString();
                break;
            case 22:
                subParentId = o.toString();
                break;
            case 23:
                addUnitCode = o.toString();
                break;
            case 24:
                parent = o.toString();
                break;
            case 25:
                saleTransCode = o.toString();
                break;
            case 26:
                saleTransId = o.toString();
                break;
            case 27:
                addressEinvoice = o.toString();
                break;
            case 28:
                reasonName = o.toString();
                break;
            case 29:
                reasonCode = o.toString();
                break;
            case 30:
                custName = o.toString();
                break;
            case 31:
                taxEinvoice = o.toString();
                break;
            case 32:
                nameEinvoice = o.toString();
                break;
            case 33:
                emailEinvoice = o.toString();
                break;
            // An index outside 0 to 33 is ignored, so unexpected positions change nothing.
            default:
                break;
        }
    }

    /**
     * Must equal the case count of the three index switches, 0 through 33. ksoap2 uses it as the
     * loop bound when reading or writing properties.
     */
    @Override
    public int getPropertyCount() {
        return 34;
    }

    /**
     * Used by Simple XML and ksoap2 to create an empty instance, with all fields null, before
     * filling it.
     */
    public SubInsurrance() {};

    /**
     * Android looks this field up by the name CREATOR to rebuild instances from a parcel. newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<SubInsurrance> CREATOR = new Creator<SubInsurrance>() {
        @Override
        public SubInsurrance createFromParcel(Parcel source) {
            return new SubInsurrance(source);
        }

        @Override
        public SubInsurrance[] newArray(int size) {
            return new SubInsurrance[size];
        }
    };

    public String getCustName() {
        return custName;
    }

    public String getSaleTransCode() {
        return saleTransCode;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 34 strings in index order, nulls included. The Parcel constructor reads them back
     * purely by position, so both lists must keep the same order and length.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subId);
        dest.writeString(custId);
        dest.writeString(acount);
        dest.writeString(unitCode);
        dest.writeString(subUuiId);
        dest.writeString(createDate);
        dest.writeString(staDateTime);
        dest.writeString(status);
        dest.writeString(insMonth);
        dest.writeString(endDateTime);
        dest.writeString(reasonId);
        dest.writeString(finishReasonId);
        dest.writeString(userCreated);
        dest.writeString(shopCode);
        dest.writeString(devStaffCode);
        dest.writeString(note);
        dest.writeString(updateTime);
        dest.writeString(provinceCode);
        dest.writeString(districtCode);
        dest.writeString(provinceName);
        dest.writeString(districtName);
        dest.writeString(businessType);
        dest.writeString(subParentId);
        dest.writeString(addUnitCode);
        dest.writeString(parent);
        dest.writeString(saleTransCode);
        dest.writeString(saleTransId);
        dest.writeString(addressEinvoice);
        dest.writeString(reasonName);
        dest.writeString(reasonCode);
        dest.writeString(custName);
        dest.writeString(taxEinvoice);
        dest.writeString(nameEinvoice);
        dest.writeString(emailEinvoice);
    }

    /**
     * Mirrors writeToParcel line for line. If a field were added to only one side, every later
     * field would pick up its neighbour's value, and reading could run past the written data.
     */
    public SubInsurrance(Parcel in) {
        subId = in.readString();
        custId = in.readString();
        acount = in.readString();
        unitCode = in.readString();
        subUuiId = in.readString();
        createDate = in.readString();
        staDateTime = in.readString();
        status = in.readString();
        insMonth = in.readString();
        endDateTime = in.readString();
        reasonId = in.readString();
        finishReasonId = in.readString();
        userCreated = in.readString();
        shopCode = in.readString();
        devStaffCode = in.readString();
        note = in.readString();
        updateTime = in.readString();
        provinceCode = in.readString();
        districtCode = in.readString();
        provinceName = in.readString();
        districtName = in.readString();
        businessType = in.readString();
        subParentId = in.readString();
        addUnitCode = in.readString();
        parent = in.readString();
        saleTransCode = in.readString();
        saleTransId = in.readString();
        addressEinvoice = in.readString();
        reasonName = in.readString();
        reasonCode = in.readString();
        custName = in.readString();
        taxEinvoice = in.readString();
        nameEinvoice = in.readString();
        emailEinvoice = in.readString();
    }

    public void setNameEinvoice(String nameEinvoice) {
        this.nameEinvoice = nameEinvoice;
    }

    public String getBusinessType() {
        return businessType;
    }
}
