/*
 * Describes one request record that works in both directions: Simple XML fills it when it appears
 * as a requestEinvoice element, as inside CustomerCaDetailResponse, and ksoap2 can write or read
 * it through the positional KvmSerializable methods. Both mappings use the same ten element names,
 * so a renamed element must change in both places to keep parsing and sending aligned. Every field
 * is a string, including the date fields, so no date parsing happens here.
 */
package app.einvoice.soap.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false lets the parser skip child elements not declared in this class.
 */
@Root(name = "requestEinvoice", strict = false)
public class RequestEinvoiceRecord implements KvmSerializable, Serializable {

    /**
     * Each field is optional, so an absent element leaves it null.
     */
    @Element(name = "createDate", required = false)
    public String createDate;
    @Element(name = "errorDescription", required = false)
    public String errorDescription;
    @Element(name = "requestCode", required = false)
    public String requestCode;
    @Element(name = "requestId", required = false)
    public String requestId;
    @Element(name = "requestType", required = false)
    public String requestType;
    @Element(name = "shopCode", required = false)
    public String shopCode;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "subId", required = false)
    public String subId;
    @Element(name = "userCreate", required = false)
    public String userCreate;
    /**
     * createDateStr is a separate string next to createDate; neither is derived from the other in
     * this class.
     */
    @Element(name = "createDateStr", required = false)
    public String createDateStr;

    /**
     * The getters cover six of the ten fields; requestId, shopCode, subId and createDateStr are
     * read through the public fields or getProperty.
     */
    public String getCreateDate() {
        return createDate;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getStatus() {
        return status;
    }

    public String getUserCreate() {
        return userCreate;
    }

    @Override
    public Object getProperty(int arg0) {
        // Indexes follow field declaration order, 0 for createDate through 9 for createDateStr;
        // other indexes return null.
        switch (arg0) {
            case 0:
                return createDate;
            case 1:
                return errorDescription;
            case 2:
                return requestCode;
            case 3:
                return requestId;
            case 4:
                return requestType;
            case 5:
                return shopCode;
            case 6:
                return status;
            case 7:
                return subId;
            case 8:
                return userCreate;
            case 9:
                return createDateStr;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Ten matches the cases in all three switches; a mismatch would make ksoap2 skip fields or
        // read nulls.
        return 10;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Example: index 6 yields type String and name "status", and getProperty(6) returns the
        // status field, so ksoap2 writes that value under a status element.
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "createDate";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "errorDescription";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCode";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestId";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestType";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "shopCode";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreate";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "createDateStr";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object arg1) {
        switch (index) {
            case 0:
                // Values are stored as toString() of the incoming object, so a null throws; an
                // index outside 0 to 9 is ignored.
                createDate = arg1.toString();
                break;
            case 1:
                errorDescription = arg1.toString();
                break;
            case 2:
                requestCode = arg1.toString();
                break;
            case 3:
                requestId = arg1.toString();
                break;
            case 4:
                requestType = arg1.toString();
                break;
            case 5:
                shopCode = arg1.toString();
                break;
            case 6:
                status = arg1.toString();
                break;
            case 7:
                subId = arg1.toString();
                break;
            case 8:
                userCreate = arg1.toString();
                break;
            case 9:
                createDateStr = arg1.toString();
                break;
            default:
                break;
        }
    }
}
