/*
 * Outgoing SOAP request that bundles a token, a customer record, a subscription object, an action
 * record list, a status string and two flags. ksoap2 asks getPropertyCount for seven properties.
 * Then, for each index from 0 to 6, it reads the element name and type from getPropertyInfo and
 * the value from getProperty, so the index order fixes the order of the elements written. Callers
 * fill the values through the setters or the public fields before sending.
 */
package app.net.ca.model;

import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.CustomerInfo;

public class CaInfoRequest implements KvmSerializable {
    public String tokenId;
    public CustomerInfo customerCa;
    public SubCa subCa;
    public ActionRecordList lstRecordsBO;
    public String requestStatus;
    public boolean isHasTin;
    /**
     * There is no setter for this flag, so it is sent as false unless the field is assigned
     * directly.
     */
    public boolean hasPermissionCheckIsdnTypeSpecial;

    public void setCustomerCa(CustomerInfo customerCa) {
        this.customerCa = customerCa;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return customerCa;
            case 2:
                return subCa;
            case 3:
                return lstRecordsBO;
            case 4:
                return requestStatus;
            case 5:
                // The boolean is autoboxed to Boolean, which matches the BOOLEAN_CLASS declared
                // for index 5.
                return isHasTin;
            case 6:
                return hasPermissionCheckIsdnTypeSpecial;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // This must equal the number of cases in getProperty and getPropertyInfo. A smaller count
        // would stop serialization early and drop the trailing properties, starting with index 6.
        return 7;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "tokenId";
                break;
            case 1:
                // Nested objects are declared by their own class rather than by a primitive type
                // constant.
                propertyInfo.type = CustomerInfo.class;
                propertyInfo.name = "customerCa";
                break;
            case 2:
                propertyInfo.type = SubCa.class;
                propertyInfo.name = "subCa";
                break;
            case 3:
                propertyInfo.type = ActionRecordList.class;
                propertyInfo.name = "lstRecordsBO";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "requestStatus";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "isHasTin";
                break;
            case 6:
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "hasPermissionCheckIsdnTypeSpecial";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
    }

    public void setSubCa(SubCa subCa) {
        this.subCa = subCa;
    }

    public void setLstRecordsBO(ActionRecordList lstRecordsBO) {
        this.lstRecordsBO = lstRecordsBO;
    }

    /**
     * Writes isHasTin, which is sent at index 5.
     */
    public void setHasTin(boolean hasTin) {
        isHasTin = hasTin;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }
}
