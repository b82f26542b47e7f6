/*
 * Describes one area record with six string fields. Simple XML fills them from a listArea element
 * and skips unknown elements because strict is false. ksoap2 reads the fields by position through
 * getPropertyCount, getProperty and getPropertyInfo. Positions 0 to 5 follow the declaration
 * order, from areaCode to status.
 */
package app.einvoice.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "listArea", strict = false)
public class Area implements KvmSerializable, Serializable {

    @Element(name = "areaCode", required = false)
    public
    String areaCode;
    @Element(name = "fullName", required = false)
    public String fullName;
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "orderNo", required = false)
    public String orderNo;
    @Element(name = "province", required = false)
    public String province;
    @Element(name = "status", required = false)
    public String status;

    public Area() {
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Maps positions 0 to 5 to the fields; for example, index 4 gives province. Any other index
     * falls through the switch and returns null.
     */
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0: return this.areaCode;
            case 1: return this.fullName;
            case 2: return this.name;
            case 3: return this.orderNo;
            case 4: return this.province;
            case 5: return this.status;
        }
        return null;
    }

    /**
     * Names each position in the same order as getProperty and types all six as strings. An index
     * outside 0 to 5 leaves the PropertyInfo unchanged.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo property) {
        switch(index){
            case 0:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "areaCode";
                break;
            case 1:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "fullName";
                break;
            case 2:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "name";
                break;
            case 3:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "orderNo";
                break;
            case 4:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "province";
                break;
            case 5:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "status";
                break;
        }
    }

    /**
     * Lets Simple XML construct the area from parsed elements by binding each parameter to the
     * child element named in its annotation.
     */
    public Area(@Element(name = "areaCode") String areaCode,
                @Element(name = "fullName") String fullName,
                @Element(name = "name") String name,
                @Element(name = "orderNo") String orderNo,
                @Element(name = "province") String province,
                @Element(name = "status") String status) {
        this.areaCode = areaCode;
        this.fullName = fullName;
        this.name = name;
        this.orderNo = orderNo;
        this.province = province;
        this.status = status;
    }

    /**
     * Must match the six cases in getProperty and getPropertyInfo, because ksoap2 walks indexes
     * from zero up to this count.
     */
    @Override
    public int getPropertyCount() {
        return 6;
    }

    @Override
    public void setProperty(int arg0, Object arg1) {
    }
}
