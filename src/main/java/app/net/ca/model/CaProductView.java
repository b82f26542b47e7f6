/*
 * Describes one product entry that can travel both ways. Simple XML reads it from each
 * listCaProfileViews element of a response, and ksoap2 can write it or fill it through the indexed
 * property methods, where index 0 is productCode and index 1 is productCodeName. Because it is
 * also Serializable, Java serialization can handle it.
 */
package app.net.ca.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, unknown child elements are ignored instead of failing the parse.
 */
@Root(name = "listCaProfileViews", strict = false)
@SuppressWarnings("unused")
public class CaProductView implements KvmSerializable, Serializable {
    /**
     * With required = false, the field stays null when the element is absent.
     */
    @Element(name = "productCode", required = false)
    public String productCode;

    @Element(name = "productCodeName", required = false)
    public String productCodeName;

    public String getProductCode() {
        return productCode;
    }

    public String getProductCodeName() {
        return productCodeName;
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return productCode;
            case 1:
                return productCodeName;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "productCode";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "productCodeName";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        // o must be non-null, because toString is called on it. Indices other than 0 and 1 are
        // ignored.
        switch (i) {
            case 0:
                productCode = o.toString();
                break;
            case 1:
                productCodeName = o.toString();
                break;
        }
    }
}
