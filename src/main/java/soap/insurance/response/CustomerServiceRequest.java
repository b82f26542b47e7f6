/*
 * Carries four strings as a ksoap2 KvmSerializable request. The library sizes the request with
 * getPropertyCount and reads getPropertyInfo and getProperty for each index. The wire order is
 * therefore tokenId, custId, subUuiId, serviceType, even though subUuiId is declared first.
 * setProperty maps incoming values through the same indexes.
 */
package soap.insurance.response;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerServiceRequest implements KvmSerializable {
    public String subUuiId;
    public String custId;
    public String serviceType;
    public String tokenId;

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSubUuiId(String subUuiId) {
        this.subUuiId = subUuiId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int index) {
        // An index above 3 falls through and yields null.
        Object value = null;
        switch (index) {
            case 0:
                value = tokenId;
                break;
            case 1:
                value = custId;
                break;
            case 2:
                value = subUuiId;
                break;
            case 3:
                value = serviceType;
                break;
        }
        return value;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info){
        // Names here must line up with the indexes in getProperty; swapping a case in only one of
        // the two methods sends a value under the wrong element name.
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subUuiId";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "serviceType";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // toString() on a null value throws NullPointerException.
                this.tokenId = value.toString();
                break;
            case 1:
                this.custId = value.toString();
                break;
            case 2:
                this.subUuiId = value.toString();
                break;
            case 3:
                this.serviceType = value.toString();
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Four, one per case from 0 to 3.
        return 4;
    }
}
