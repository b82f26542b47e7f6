/*
 * Pairs a customer id with a request id. Simple XML can read the pair from XML, and ksoap2 can
 * both write and read it as two SOAP properties. Unlike the request bodies alongside it, this
 * class implements setProperty, so ksoap2 can also fill both fields by index.
 */
package app.ca.request;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "<id>", strict = false)
public class CustRequestCaId implements KvmSerializable, Serializable {
    @Element(name = "custId", required = false)
    public String custId;
    @Element(name = "requestCaId", required = false)
    public String requestCaId;

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return custId;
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
        // Each value is stored through toString, so non-string values become their text form and a
        // null value throws NullPointerException; indexes other than 0 and 1 are ignored.
        switch (i) {
            case 0:
                custId = value.toString();
                break;
            case 1:
                requestCaId = value.toString();
                break;
        }
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {

        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "custId";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "requestCaId";
                break;
        }
    }
}
