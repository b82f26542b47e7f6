/*
 * Outgoing SOAP request with the same fields as CaInfoRequest plus a requestId, so eight
 * properties are written. ksoap2 walks indices 0 to 7, reading names and types from
 * getPropertyInfo and values from getProperty. requestId is sent fourth, after subCa and before
 * lstRecordsBO, so each later field sits one index higher than in CaInfoRequest. Callers fill the
 * values through the setters before sending.
 */
package app.net.ca.model;

import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.CustomerInfo;

public class CaRequestDetail implements KvmSerializable {
    public String tokenId;
    public String requestId;
    public CustomerInfo customerCa;
    public SubCa subCa;
    public ActionRecordList lstRecordsBO;
    public String requestStatus;
    public boolean isHasTin;
    /**
     * This flag has no setter, so it stays false unless the field is assigned directly.
     */
    public boolean hasPermissionCheckIsdnTypeSpecial;

    public void setCustomerCa(CustomerInfo customerCa) {
        this.customerCa = customerCa;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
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
                // requestId takes index 3, so the record list, status and both flags occupy
                // indices 4 to 7.
                return requestId;
            case 4:
                return lstRecordsBO;
            case 5:
                return requestStatus;
            case 6:
                // Autoboxed to Boolean to match the BOOLEAN_CLASS declared at index 6.
                return isHasTin;
            case 7:
                return hasPermissionCheckIsdnTypeSpecial;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Eight, one per case. Adding or removing a field means updating this count and both
        // switches together.
        return 8;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "tokenId";
                break;
            case 1:
                propertyInfo.type = CustomerInfo.class;
                propertyInfo.name = "customerCa";
                break;
            case 2:
                propertyInfo.type = SubCa.class;
                propertyInfo.name = "subCa";
                break;
            case 3:
                // The type and name at each index must match getProperty. For example, swapping
                // cases 3 and 4 here would send the record list under the name requestId.
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "requestId";
                break;
            case 4:
                propertyInfo.type = ActionRecordList.class;
                propertyInfo.name = "lstRecordsBO";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "requestStatus";
                break;
            case 6:
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "isHasTin";
                break;
            case 7:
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

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setLstRecordsBO(ActionRecordList lstRecordsBO) {
        this.lstRecordsBO = lstRecordsBO;
    }

    public void setHasTin(boolean hasTin) {
        isHasTin = hasTin;
    }
}
