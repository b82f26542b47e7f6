/*
 * Holds a subscriber id and a request id. Simple XML fills them from XML, ignoring unknown
 * elements and leaving absent ones null, while the KvmSerializable methods write the same two
 * strings out as SOAP properties at indexes 0 and 1. setProperty does nothing, so ksoap2 cannot
 * fill the fields; only the Simple XML path populates them from a response.
 */
package app.ca.request;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "<id>", strict = false)
public class CaSubKey implements KvmSerializable, Serializable {
    @Element(name = "subId", required = false)
    public String subId;
    @Element(name = "requestCaId", required = false)
    public String requestCaId;

    public CaSubKey() {
    }

    public String getRequestCaId() {
        return requestCaId;
    }

    public String getSubId() {
        return subId;
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return subId;
            case 1:
                return requestCaId;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void setProperty(int i, Object value) {

    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Indexes beyond 1 leave propertyInfo untouched.
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "subId";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "requestCaId";
                break;
        }
    }


}
