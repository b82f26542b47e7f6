/*
 * Packages a token, a sub id, the user info, a CustomerInsurance object and an ActionRecordList
 * into one ksoap2 KvmSerializable request body. ksoap2 reads getPropertyCount, then
 * getPropertyInfo and getProperty for indexes 0 to 4. The SOAP elements therefore come out as
 * tokenId, subId, userToken, customerInsurrance, lstRecordsBO, which is not the field declaration
 * order. setProperty writes values back through the same index map.
 */
package soap.insurance.response;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.UserInfo;
import app.insurance.model.CustomerInsurance;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerInsurranceRequest implements KvmSerializable {
    public String subId;
    public CustomerInsurance customerInsurrance;
    public ActionRecordList lstRecordsBO ;
    public String tokenId;
    /**
     * No setter exists for this field; it is assigned directly or through setProperty with index
     * 2.
     */
    public UserInfo userToken;

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int index) {
        // Indexes outside 0 to 4 return null.
        Object value = null;
        switch (index) {
            case 0:
                value = tokenId;
                break;
            case 1:
                value = subId;
                break;
            case 2:
                value = userToken;
                break;
            case 3:
                value = customerInsurrance;
                break;
            case 4:
                value = lstRecordsBO;
                break;
        }
        return value;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info){
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 2:
                // Typed with the model class rather than STRING_CLASS, so ksoap2 treats the value
                // as a nested object instead of plain text; indexes 3 and 4 work the same way.
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
            case 3:
                info.type = CustomerInsurance.class;
                info.name = "customerInsurrance";
                break;
            case 4:
                info.type = ActionRecordList.class;
                info.name = "lstRecordsBO";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // String slots store toString(), which throws NullPointerException on a null
                // value.
                this.tokenId = value.toString();
                break;
            case 1:
                this.subId = value.toString();
                break;
            case 2:
                // Object slots are cast, so a value of another type throws ClassCastException;
                // null passes the cast and is stored.
                this.userToken = (UserInfo) value;
                break;
            case 3:
                this.customerInsurrance = (CustomerInsurance) value;
                break;
            case 4:
                this.lstRecordsBO = (ActionRecordList) value;
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Matches the five switch cases, indexes 0 to 4.
        return 5;
    }

    public void setCustomerInsurrance(CustomerInsurance customerInsurrance) {
        this.customerInsurrance = customerInsurrance;
    }

    /**
     * Stores into lstRecordsBO, which getProperty sends at index 4.
     */
    public void setLstRecordsBO(ActionRecordList lstActionRecords) {
        this.lstRecordsBO = lstActionRecords;
    }

}
