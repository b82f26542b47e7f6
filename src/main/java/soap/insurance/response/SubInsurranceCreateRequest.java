/*
 * Builds a ksoap2 KvmSerializable request that sends five child elements: a token, the old sub id,
 * user info, a SubInsurrance and an ActionRecordList. ksoap2 calls getPropertyCount, then
 * getPropertyInfo and getProperty for indexes 0 to 4. This produces the order tokenId, subIdOld,
 * userToken, subInsurrance, lstRecordsBO. setProperty writes values back through the same index
 * map.
 */
package soap.insurance.response;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.UserInfo;

import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubInsurranceCreateRequest implements KvmSerializable {
    public SubInsurrance subInsurrance;
    public String subIdOld;
    /**
     * No setter exists for this field; it is assigned directly or through setProperty with index
     * 2.
     */
    public UserInfo userToken;
    public ActionRecordList lstRecordsBO;
    public String tokenId;

    public void setSubIdOld(String subIdOld) {
        this.subIdOld = subIdOld;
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
                value = subIdOld;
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
                info.name = "subIdOld";
                break;
            case 2:
                // The three object slots carry their class as the type, so ksoap2 writes them as
                // nested objects rather than text.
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
                this.subIdOld = value.toString();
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
