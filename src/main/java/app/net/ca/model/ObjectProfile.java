/*
 * Represents one lstObjectProfiles entry with an action date, description, status, staff code and
 * service type, all kept as strings. Simple XML builds it either through the annotated
 * five-argument constructor or through the no-argument constructor and the field annotations. The
 * KvmSerializable methods expose the same five fields as SOAP properties at indexes 0 to 4. Being
 * Serializable, instances can also go through Java serialization.
 */
package app.net.ca.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "lstObjectProfiles", strict = false)
public class ObjectProfile implements KvmSerializable, Serializable {
    /**
     * Every field annotation marks its element optional, so a profile missing any of them is still
     * read, with that field left null.
     */
    @Element(name = "actionDate", required = false)
    public String actionDate;
    @Element(name = "description", required = false)
    public String description;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "strStaffCode", required = false)
    public String strStaffCode;
    @Element(name = "lstServiceType", required = false)
    public String lstServiceType;

    public ObjectProfile() {
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStrStaffCode(String strStaffCode) {
        this.strStaffCode = strStaffCode;
    }

    @Override
    public Object getProperty(int i) {
        // Indexes follow field order; anything outside 0 to 4 returns null.
        switch (i) {
            case 0:
                return actionDate;
            case 1:
                return description;
            case 2:
                return status;
            case 3:
                return strStaffCode;
            case 4:
                return lstServiceType;
        }
        return null;
    }

    /**
     * Does nothing, so ksoap2 cannot fill a profile from a response.
     */
    @Override
    public void setProperty(int i, Object value) {
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "actionDate";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "description";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "strStaffCode";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "lstServiceType";
                break;
        }
    }

    /**
     * Simple XML matches each parameter to the field annotated with the same element name, so each
     * parameter name must stay equal to a field's element name. These parameter annotations do not
     * mark the elements optional.
     */
    public ObjectProfile(@Element(name = "actionDate") String actionDate,
                         @Element(name = "description") String description,
                         @Element(name = "status") String status,
                         @Element(name = "strStaffCode") String strStaffCode,
                         @Element(name = "lstServiceType") String lstServiceType) {
        this.actionDate = actionDate;
        this.description = description;
        this.status = status;
        this.strStaffCode = strStaffCode;
        this.lstServiceType = lstServiceType;
    }

    public String getDescription() {
        return description;
    }

    public void setLstServiceType(String lstServiceType) {
        this.lstServiceType = lstServiceType;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the five cases in getProperty and getPropertyInfo.
        return 5;
    }


}
