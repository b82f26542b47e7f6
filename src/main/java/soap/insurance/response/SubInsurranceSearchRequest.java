/*
 * Sends five child elements as a ksoap2 KvmSerializable request: a token, a sub id, user info, a
 * SubInsurrance and an ActionRecordList. ksoap2 reads getPropertyCount, then getPropertyInfo and
 * getProperty for indexes 0 to 4. The resulting order is tokenId, subId, userToken, subInsurrance,
 * lstRecordsBO. setProperty maps incoming values through the same indexes.
 */
package soap.insurance.response;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.UserInfo;

import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubInsurranceSearchRequest implements KvmSerializable {
    public String subId;
    public SubInsurrance subInsurrance;
    public ActionRecordList lstRecordsBO;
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
                value = subInsurrance;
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
                // The object slots at indexes 2 to 4 carry their class as the type, so they are
                // written as nested objects rather than text.
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
            case 3:
                info.type = SubInsurrance.class;
                info.name = "subInsurrance";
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
                // toString() on a null value throws NullPointerException.
                this.tokenId = value.toString();
                break;
            case 1:
                this.subId = value.toString();
                break;
            case 2:
                // Casts throw ClassCastException for a value of the wrong type; null is stored
                // unchanged.
                this.userToken = (UserInfo) value;
                break;
            case 3:
                this.subInsurrance = (SubInsurrance) value;
                break;
            case 4:
                this.lstRecordsBO = (ActionRecordList) value;
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Five, one per case from 0 to 4.
        return 5;
    }

    public void setSubInsurrance(SubInsurrance subInsurrance) {
        this.subInsurrance = subInsurrance;
    }

    /**
     * Stores into lstRecordsBO, which is sent at index 4.
     */
    public void setLstRecordsBO(ActionRecordList lstActionRecords) {
        this.lstRecordsBO = lstActionRecords;
    }
}
