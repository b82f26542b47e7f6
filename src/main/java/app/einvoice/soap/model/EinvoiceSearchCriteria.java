/*
 * Bundles nine string filters for a search call and exposes them to ksoap2 as positional
 * properties 0 to 8, in field declaration order. It is nested inside EinvoiceSearchRequest, whose
 * getPropertyInfo names it searchReqEinvoice and gives this class as its type, so ksoap2 writes it
 * as a child element with one sub-element per property. Implementing Serializable as well lets the
 * same object pass through Java serialization.
 */
package app.einvoice.soap.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EinvoiceSearchCriteria implements KvmSerializable, Serializable {

    public String emailAdmin;

    /**
     * fromDate and toDate are plain strings, so their format is whatever the caller builds;
     * nothing here parses or checks them.
     */
    public String fromDate;

    public String message;

    public String requestCode;

    public String requestStatus;

    public String requestType;

    public String tin;

    public String toDate;
    public String userCreate;

    @Override
    public Object getProperty(int arg0) {
        // Index order here is the element order on the wire: emailAdmin first, userCreate last.
        // Any index above 8, or a negative one, gives null.
        switch (arg0) {
            case 0:
                return emailAdmin;
            case 1:
                return fromDate;
            case 2:
                return message;
            case 3:
                return requestCode;
            case 4:
                return requestStatus;
            case 5:
                return requestType;
            case 6:
                return tin;
            case 7:
                return toDate;
            case 8:
                return userCreate;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Equals the nine cases in getProperty, getPropertyInfo and setProperty; adding a filter
        // means adding a field, a case in all three switches, and raising this count.
        return 9;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // The name strings are the element names sent to the service, so renaming a Java field
        // does not change the wire name unless this string changes too.
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "emailAdmin";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fromDate";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "message";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCode";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestStatus";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestType";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tin";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "toDate";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreate";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object arg1) {
        switch (index) {
            case 0:
                // All nine cases go through toString(), so a null argument throws; an unknown
                // index is ignored.
                emailAdmin = arg1.toString();
                break;
            case 1:
                fromDate = arg1.toString();
                break;
            case 2:
                message = arg1.toString();
                break;
            case 3:
                requestCode = arg1.toString();
                break;
            case 4:
                requestStatus = arg1.toString();
                break;
            case 5:
                requestType = arg1.toString();
                break;
            case 6:
                tin = arg1.toString();
                break;
            case 7:
                toDate = arg1.toString();
                break;
            case 8:
                userCreate = arg1.toString();
                break;
            default:
                break;
        }
    }

    public void setEmailAdmin(String emailAdmin) {
        this.emailAdmin = emailAdmin;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setUserCreate(String userCreate) {
        this.userCreate = userCreate;
    }
}
