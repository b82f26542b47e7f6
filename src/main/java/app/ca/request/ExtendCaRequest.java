/*
 * Builds a CA extension request as a ksoap2 KvmSerializable object with eight slots. Token,
 * subscriber id and status strings come first, then the nested EinvoiceInfo, a UserInfo, the
 * ActionRecordList and two boolean flags. The serializer reads the count, then each slot's name
 * and type from getPropertyInfo and its value from getProperty, so both switches must keep the
 * same numbering.
 */
package app.ca.request;

import java.util.Hashtable;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.UserInfo;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ExtendCaRequest implements KvmSerializable {

    public String tokenId;
    public String subId;
    public String requestStatus;

    public EinvoiceInfo inputExtendCA;
    /**
     * Has no setter; callers assign the field directly, and it goes out in slot 4 typed as
     * UserInfo.
     */
    public UserInfo userToken;
    public ActionRecordList lstRecordsBO;
    /**
     * Has no setter and is assigned directly; a primitive, so it is sent as false unless set.
     */
    public boolean hasPermissionCheckIsdnTypeSpecial;
    public boolean isUseDigitalProfile;

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setInputExtendCA(EinvoiceInfo inputExtendCA) {
        this.inputExtendCA = inputExtendCA;
    }

    public void setLstRecordsBO(ActionRecordList lstRecordsBO) {
        this.lstRecordsBO = lstRecordsBO;
    }

    public void setUseDigitalProfile(boolean useDigitalProfile) {
        isUseDigitalProfile = useDigitalProfile;
    }

    /**
     * Returns the field for slot arg0, with both boolean slots (6 and 7) boxed, and null for any
     * index outside 0 to 7.
     */
    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return tokenId;
            case 1:
                return subId;
            case 2:
                return requestStatus;
            case 3:
                return inputExtendCA;
            case 4:
                return userToken;
            case 5:
                return lstRecordsBO;
            case 6:
                return hasPermissionCheckIsdnTypeSpecial;
            case 7:
                return isUseDigitalProfile;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Eight slots, matching both switches.
        return 8;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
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
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestStatus";
                break;
            case 3:
                info.type = EinvoiceInfo.class;
                info.name = "inputExtendCA";
                break;
            case 4:
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
            case 5:
                info.type = ActionRecordList.class;
                info.name = "lstRecordsBO";
                break;
            case 6:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "hasPermissionCheckIsdnTypeSpecial";
                break;
            case 7:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isUseDigitalProfile";
                break;
        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {

    }
}
