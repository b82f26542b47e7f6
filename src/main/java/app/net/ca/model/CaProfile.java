/*
 * One profile record, parsed by Simple XML from a listCaProfile element, made of seven optional
 * string fields. ksoap2 sees the same seven fields in declaration order through the indexed
 * property methods, so getProperty and getPropertyInfo must agree on every index from 0 to 6. The
 * only typed accessor is getMonth; the other values are read through the public fields.
 */
package app.net.ca.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Extra elements in the response are skipped, so new server-side fields do not break parsing.
 */
@Root(name = "listCaProfile", strict = false)
@SuppressWarnings("unused")
public class CaProfile implements KvmSerializable, Serializable {
    /**
     * Every element is optional, and any missing one leaves its field null.
     */
    @Element(name = "profileId", required = false)
    public String profileId;

    @Element(name = "profileName", required = false)
    public String profileName;

    @Element(name = "cusType", required = false)
    public String cusType;

    @Element(name = "productCode", required = false)
    public String productCode;

    /**
     * The month is kept as text, and getMonth returns it without conversion.
     */
    @Element(name = "month", required = false)
    public String month;

    @Element(name = "description", required = false)
    public String description;

    @Element(name = "codeName", required = false)
    public String codeName;

    public String getMonth() {
        return month;
    }

    @Override
    public Object getProperty(int i) {
        // Negative indices and indices above 6 reach the default branch and return null.
        switch (i) {
            case 0:
                return profileId;
            case 1:
                return profileName;
            case 2:
                return cusType;
            case 3:
                return productCode;
            case 4:
                return month;
            case 5:
                return description;
            case 6:
                return codeName;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Seven, matching cases 0 through 6 in both switches.
        return 7;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "profileId";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "profileName";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "cusType";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "productCode";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "month";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "description";
                break;
            case 6:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "codeName";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
    }
}
