/*
 * Serves both directions for one CA request record. The Simple XML annotations fill its fields
 * when a requestCa element is parsed from a reply, and the KvmSerializable methods let ksoap2
 * write the same fields back out in eleven slots, so a parsed object can be nested in a new
 * request. Parsing uses the element names on the fields, while writing uses the names and order in
 * getPropertyInfo, and the two happen to use the same names. Slot order follows neither the field
 * declarations nor the annotations: status comes in slot 3, before userCreate. A renamed field
 * must be changed in both places.
 */
package app.ca.request;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip elements that have no matching field instead of failing.
 */
@Root(name = "requestCa", strict = false)
public class RequestCa implements KvmSerializable, Serializable {

    @Element(name = "requestCaId", required = false)
    public String requestCaId;

    @Element(name = "requestType", required = false)
    public String requestType;

    @Element(name = "subId", required = false)
    public String subId;

    @Element(name = "userCreate", required = false)
    public String userCreate;

    @Element(name = "userAssign", required = false)
    public String userAssign;

    @Element(name = "status", required = false)
    public String status;

    @Element(name = "shopCode", required = false)
    public String shopCode;


    @Element(name = "requestCode", required = false)
    public String requestCode;

    @Element(name = "requestDate", required = false)
    public String requestDate;


    /**
     * Read as an int, so it is 0 when the element is absent, and it is sent boxed as an Integer in
     * slot 9.
     */
    @Element(name = "generateByTool", required = false)
    public int generateByTool;

    @Element(name = "eProfileStatus", required = false)
    public String eProfileStatus;


    public int getGenerateByTool() {
        return generateByTool;
    }

    public String getRequestCaId() {
        return requestCaId;
    }

    public String getRequestCode() {
        return requestCode;
    }


    public String getRequestDate() {
        return requestDate;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getStatus() {
        return status;
    }

    public String getUserAssign() {
        return userAssign;
    }


    /**
     * Returns the field for slot arg0, with generateByTool boxed in slot 9, and null for any index
     * outside 0 to 10. The order here must match getPropertyInfo case by case.
     */
    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return requestCaId;
            case 1:
                return requestType;
            case 2:
                return subId;
            case 3:
                return status;
            case 4:
                return userCreate;
            case 5:
                return userAssign;
            case 6:
                return shopCode;
            case 7:
                return requestCode;
            case 8:
                return requestDate;
            case 9:
                return generateByTool;
            case 10:
                return eProfileStatus;
        }
        return null;

    }

    @Override
    public int getPropertyCount() {
        // Eleven slots, 0 to 10, the same as the cases in getProperty and getPropertyInfo.
        return 11;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCaId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestType";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreate";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userAssign";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "shopCode";
                break;

            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCode";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestDate";
                break;
            case 9:
                // Declared as an integer to match the boxed int that getProperty returns for slot
                // 9.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "generateByTool";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "eProfileStatus";
                break;

        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {
    }


    public String getUserCreate() {
        return userCreate;
    }

    public String getEProfileStatus() {
        return eProfileStatus;
    }
}
