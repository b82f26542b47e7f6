/*
 * Sends a SubInsurrance, user info, an ActionRecordList, a token and the old sub id as a ksoap2
 * KvmSerializable request. Unlike the other SubInsurrance requests and CustomerInsurranceRequest,
 * index 0 holds the SubInsurrance and the token comes at index 3. The element order is therefore
 * subInsurrance, userToken, lstRecordsBO, tokenId, subIdOld. ksoap2 reads getPropertyCount, then
 * getPropertyInfo and getProperty for each index, and setProperty maps values back through the
 * same indexes.
 */
package soap.insurance.response;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.UserInfo;

import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubInsurranceUpdateRequest implements KvmSerializable {
    public String subIdOld;
    public SubInsurrance subInsurrance;
    public ActionRecordList lstRecordsBO;
    /**
     * No setter exists for this field; it is assigned directly or through setProperty with index
     * 1.
     */
    public UserInfo userToken;
    public String tokenId;

    public void setSubInsurrance(SubInsurrance subInsurrance) {
        this.subInsurrance = subInsurrance;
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
                value = subInsurrance;
                break;
            case 1:
                value = userToken;
                break;
            case 2:
                value = lstRecordsBO;
                break;
            case 3:
                value = tokenId;
                break;
            case 4:
                value = subIdOld;
                break;
        }
        return value;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info){
        // The order here must match getProperty case for case, since the serializer pairs each
        // name with its value by index.
        switch (index) {
            case 0:
                info.type = SubInsurrance.class;
                info.name = "subInsurrance";
                break;
            case 1:
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
            case 2:
                info.type = ActionRecordList.class;
                info.name = "lstRecordsBO";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subIdOld";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // Casts throw ClassCastException for a value of the wrong type; null is stored
                // unchanged.
                this.subInsurrance = (SubInsurrance) value;
                break;
            case 1:
                this.userToken = (UserInfo) value;
                break;
            case 2:
                this.lstRecordsBO = (ActionRecordList) value;
                break;
            case 3:
                // toString() on a null value throws NullPointerException.
                this.tokenId = value.toString();
                break;
            case 4:
                this.subIdOld = value.toString();
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Five, one per case from 0 to 4.
        return 5;
    }

    public void setLstRecordsBO(ActionRecordList lstRecordsBO) {
        this.lstRecordsBO = lstRecordsBO;
    }

    public void setSubIdOld(String subIdOld) {
        this.subIdOld = subIdOld;
    }
}
