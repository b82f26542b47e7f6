/*
 * Holds one record of string fields that Simple XML fills from a "vRequestCustSubCa" element, that
 * ksoap2 reads as an indexed list of named properties, and that Android passes between components
 * as a Parcelable. Values are kept as raw strings, and an element absent from the XML leaves its
 * field null. The 25 property indices shared by getProperty and getPropertyInfo must keep the same
 * order. The field order in writeToParcel must also match the order in the Parcel constructor.
 */
package com.jalrolix.bccs.vbhxh_ca.model.ca.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML ignores child elements that have no matching field rather
 * than rejecting the response.
 */
@Root(name = "vRequestCustSubCa", strict = false)
public class VRequestCustSubCa implements KvmSerializable, Parcelable {
    /**
     * Each element is optional (required=false), so any of these strings may be null after
     * parsing. Callers must check before using them, including identifiers such as subId and
     * requestCaId.
     */
    @Element(name = "subId", required = false)
    public String subId;

    @Element(name = "custReqId", required = false)
    public String custReqId;

    @Element(name = "requestType", required = false)
    public String requestType;

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "createDate", required = false)
    public String createDate;

    @Element(name = "status", required = false)
    public String status;

    @Element(name = "userCreated", required = false)
    public String userCreated;

    @Element(name = "cerType", required = false)
    public String cerType;

    @Element(name = "cerDualTime", required = false)
    public String cerDualTime;

    @Element(name = "productCode", required = false)
    public String productCode;

    @Element(name = "requestCaId", required = false)
    public String requestCaId;

    @Element(name = "idNo", required = false)
    public String idNo;

    @Element(name = "busPermitNo", required = false)
    public String busPermitNo;

    @Element(name = "tin", required = false)
    public String tin;

    @Element(name = "staDatetime", required = false)
    public String staDatetime;

    @Element(name = "endDatetime", required = false)
    public String endDatetime;

    @Element(name = "cmComment", required = false)
    public String cmComment;

    @Element(name = "requestCode", required = false)
    public String requestCode;

    @Element(name = "userAssign", required = false)
    public String userAssign;

    @Element(name = "sott", required = false)
    public String sott;

    @Element(name = "equipmentType", required = false)
    public String equipmentType;

    @Element(name = "shopCode", required = false)
    public String shopCode;

    /**
     * Separate from userCreated: each has its own XML element name and property index (userCreated
     * is 6, userCreate is 22). Parsing fills only the field whose element name appears in the
     * response.
     */
    @Element(name = "userCreate", required = false)
    public String userCreate;

    @Element(name = "rcErrorDescription", required = false)
    public String rcErrorDescription;

    @Element(name = "reqStatus", required = false)
    public String reqStatus;

    public String getRequestCaId() {
        return requestCaId;
    }

    public String getRequestType() {
        return requestType;
    }


    /**
     * Creates an instance with all fields null, which are then filled by the XML reader or by
     * direct assignment to the public fields.
     */
    public VRequestCustSubCa() {

    }

    /**
     * Returns the field for a ksoap2 property index, numbered identically to getPropertyInfo. For
     * example, index 10 yields requestCaId, and getPropertyInfo names index 10 "requestCaId".
     * Indices outside 0 to 24 return null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return subId;
            case 1:
                return custReqId;
            case 2:
                return requestType;
            case 3:
                return name;
            case 4:
                return createDate;
            case 5:
                return status;
            case 6:
                return userCreated;
            case 7:
                return cerType;
            case 8:
                return cerDualTime;
            case 9:
                return productCode;
            case 10:
                return requestCaId;
            case 11:
                return idNo;
            case 12:
                return busPermitNo;
            case 13:
                return tin;
            case 14:
                return staDatetime;
            case 15:
                return endDatetime;
            case 16:
                return cmComment;
            case 17:
                return requestCode;
            case 18:
                return userAssign;
            case 19:
                return sott;
            case 20:
                return equipmentType;
            case 21:
                return shopCode;
            case 22:
                return userCreate;
            case 23:
                return rcErrorDescription;
            case 24:
                return reqStatus;
            default:
                return null;

        }
    }

    /**
     * Must stay equal to the 25 cases handled above, since ksoap2 iterates indices from 0 up to
     * this count minus 1. Extending the class means updating this number together with both switch
     * statements.
     */
    @Override
    public int getPropertyCount() {
        return 25;
    }

    /**
     * Gives ksoap2 the element name and string type for each index, in the same order as
     * getProperty. The properties table is unused, and an unknown index leaves info unchanged.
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
                info.name = "custReqId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestType";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "createDate";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreated";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "cerType";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "cerDualTime";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "productCode";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCaId";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idNo";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "busPermitNo";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tin";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "staDatetime";
                break;
            case 15:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "endDatetime";
                break;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "cmComment";
                break;
            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCode";
                break;
            case 18:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userAssign";
                break;
            case 19:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "sott";
                break;
            case 20:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "equipmentType";
                break;
            case 21:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "shopCode";
                break;
            case 22:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreate";
                break;
            case 23:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "rcErrorDescription";
                break;
            case 24:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "reqStatus";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {

    }

    /**
     * Returns 0 since the parcel carries only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 25 fields as strings in a fixed sequence, and null values are allowed by
     * writeString. The Parcel constructor depends on this exact order, because values are read
     * back by position alone.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subId);
        dest.writeString(custReqId);
        dest.writeString(requestType);
        dest.writeString(name);
        dest.writeString(createDate);
        dest.writeString(status);
        dest.writeString(userCreated);
        dest.writeString(cerType);
        dest.writeString(cerDualTime);
        dest.writeString(productCode);
        dest.writeString(requestCaId);
        dest.writeString(idNo);
        dest.writeString(busPermitNo);
        dest.writeString(tin);
        dest.writeString(staDatetime);
        dest.writeString(endDatetime);
        dest.writeString(cmComment);
        dest.writeString(requestCode);
        dest.writeString(userAssign);
        dest.writeString(sott);
        dest.writeString(equipmentType);
        dest.writeString(shopCode);
        dest.writeString(userCreate);
        dest.writeString(rcErrorDescription);
        dest.writeString(reqStatus);

    }

    /**
     * Reads the strings back in the order writeToParcel wrote them. Inserting a field in one
     * method but not the other would shift every later value; for example, reqStatus would receive
     * the rcErrorDescription string.
     */
    public VRequestCustSubCa(Parcel in) {
        subId = in.readString();
        custReqId = in.readString();
        requestType = in.readString();
        name = in.readString();
        createDate = in.readString();
        status = in.readString();
        userCreated = in.readString();
        cerType = in.readString();
        cerDualTime = in.readString();
        productCode = in.readString();
        requestCaId = in.readString();
        idNo = in.readString();
        busPermitNo = in.readString();
        tin = in.readString();
        staDatetime = in.readString();
        endDatetime = in.readString();
        cmComment = in.readString();
        requestCode = in.readString();
        userAssign = in.readString();
        sott = in.readString();
        equipmentType = in.readString();
        shopCode = in.readString();
        userCreate = in.readString();
        rcErrorDescription = in.readString();
        reqStatus = in.readString();

    }

    /**
     * Lets Android recreate VRequestCustSubCa instances from a Parcel and build typed arrays of
     * them when unparceling collections.
     */
    public static final Creator<VRequestCustSubCa> CREATOR = new Creator<VRequestCustSubCa>() {
        @Override
        public VRequestCustSubCa createFromParcel(Parcel in) {
            return new VRequestCustSubCa(in);
        }

        @Override
        public VRequestCustSubCa[] newArray(int size) {
            return new VRequestCustSubCa[size];
        }
    };

    public String getSubId() {
        return subId;
    }

    public String getCerDualTime() {
        return cerDualTime;
    }

    public String getStatus() {
        return status;
    }

    public String getCustReqId() {
        return custReqId;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public String getName() {
        return name;
    }

    public String getReqStatus() {
        return reqStatus;
    }

    /**
     * Only some fields have getters, and none have setters. The rest, such as idNo, tin or
     * rcErrorDescription, are reached through their public fields.
     */
    public String getProductCode() {
        return productCode;
    }
}
