/*
 * Holds one area entry that Simple XML reads from a listArea element and that ksoap2 reads as nine
 * string properties through KvmSerializable. Every element is optional in the XML, so any field
 * may be null after parsing. getProperty and getPropertyInfo must keep the same index order, and
 * getPropertyCount must equal the number of indexes they handle. ksoap2 walks indexes 0 to count
 * minus one and pairs each value with the name reported for that index.
 */
package app.einvoice.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "listArea", strict = false)
public class AreaInfo implements KvmSerializable,Serializable {
    @Element(name= "areaCode",required = false)
    public String areaCode;
    @Element(name= "cenCode",required = false)
    public String cenCode;
    @Element(name= "district",required = false)
    public String district;
    @Element(name= "fullName",required = false)
    public String fullName;
    @Element(name= "name",required = false)
    public String name;
    @Element(name= "orderNo",required = false)
    public String orderNo;
    @Element(name= "parentCode",required = false)
    public String parentCode;
    @Element(name= "province",required = false)
    public String province;
    @Element(name= "status",required = false)
    public String status;

    public AreaInfo() {
    }
    public String getDistrict() {
        return district;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns fields for indexes 0 to 8 in this order: areaCode, cenCode, district, fullName,
     * name, orderNo, parentCode, province, status. For example, index 4 gives name. Any other
     * index returns null.
     */
    @Override
    public Object getProperty(int index) {
        switch(index)
        {
            case 0:
                return areaCode;
            case 1:
                return cenCode;
            case 2:
                return district;
            case 3:
                return fullName;
            case 4:
                return name;
            case 5:
                return orderNo;
            case 6:
                return parentCode;
            case 7:
                return province;
            case 8:
                return status;
        }
        return null;
    }

    /**
     * Must equal the number of indexes handled by getProperty and getPropertyInfo, so that every
     * property read has a matching name.
     */
    @Override
    public int getPropertyCount() {
        return 9;
    }

    /**
     * Describes each index as a string property named after its field, so index 7 is written as a
     * province element. Indexes outside 0 to 8 leave info unchanged.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index)
        {

            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "areaCode";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "cenCode";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "district";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fullName";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "orderNo";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "parentCode";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "province";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            default:break;
        }

    }
    @Override
    public void setProperty(int i, Object o) {
    }
    /**
     * Lets Simple XML build an instance from parsed elements. Each parameter is bound to the
     * element of the same name and stored unchanged, nulls included.
     */
    public AreaInfo (
            @Element(name = "areaCode") String areaCode,
            @Element(name = "cenCode") String cenCode,
            @Element(name = "district") String district,
            @Element(name = "fullName") String fullName,
            @Element(name = "name") String name,
            @Element(name = "orderNo") String orderNo,
            @Element(name = "parentCode") String parentCode,
            @Element(name = "province") String province,
            @Element(name = "status") String status){
        this.areaCode = areaCode;
        this.cenCode = cenCode;
        this.district = district;
        this.fullName = fullName;
        this.name = name;
        this.orderNo = orderNo;
        this.parentCode = parentCode;
        this.province = province;
        this.status = status;



    }
}
