/*
 * Carries a CA change request to a ksoap2 SOAP call as a KvmSerializable object. Callers fill the
 * public fields through setters, then the serializer asks getPropertyCount for nine slots and,
 * slot by slot, takes the element name and type from getPropertyInfo and the value from
 * getProperty. Nested objects are passed on with their own class as the declared type. Both
 * switches share one index numbering, so a slot moved or added in one must be matched in the other
 * and in the count.
 */
package app.ca.request;

import java.util.Hashtable;

import app.einvoice.model.ActionRecordList;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ChangeCaRequest implements KvmSerializable {

    public String tokenId;
    public String subId;

    public RequestCa requestCa;
    public RequestChangeSubCa requestChangeSubCa;
    public ActionRecordList lstRecordsBO;
    /**
     * Sent in slot 7 as a boolean; left unset it goes out as false.
     */
    public boolean isExtendCauseLostUsbToken; // Truong hop Gia han ca vi Khach
    // hang mat usbToken
    public RequestChangeCustomerCa requestChangeCustomerCa;
    public String requestStatus;
    public String comment;

    /**
     * @param requestCa the requestCa to set
     */
    public void setRequestCa(RequestCa requestCa) {
        this.requestCa = requestCa;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setRequestChangeSubCa(RequestChangeSubCa requestChangeSubCa) {
        this.requestChangeSubCa = requestChangeSubCa;
    }

    public void setLstRecordsBO(ActionRecordList lstRecordsBO) {
        this.lstRecordsBO = lstRecordsBO;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setExtendCauseLostUsbToken(boolean extendCauseLostUsbToken) {
        isExtendCauseLostUsbToken = extendCauseLostUsbToken;
    }

    public void setRequestChangeCustomerCa(RequestChangeCustomerCa requestChangeCustomerCa) {
        this.requestChangeCustomerCa = requestChangeCustomerCa;
    }

    /**
     * Returns the value for slot arg0 in the order getPropertyInfo names them. Slot 7 is
     * auto-boxed to a Boolean, and any index outside 0 to 8 yields null.
     */
    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return tokenId;
            case 1:
                return subId;
            case 2:
                return requestCa;
            case 3:
                return requestChangeSubCa;
            case 4:
                return lstRecordsBO;
            case 5:
                return requestStatus;
            case 6:
                return comment;
            case 7:
                return isExtendCauseLostUsbToken;
            case 8:
                return requestChangeCustomerCa;

        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in both switches. A larger count would reach a slot for
        // which getPropertyInfo leaves info untouched and getProperty returns null.
        return 9;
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
                info.type = RequestCa.class;
                info.name = "requestCa";
                break;
            case 3:
                info.type = RequestChangeSubCa.class;
                info.name = "requestChangeSubCa";
                break;
            case 4:
                info.type = ActionRecordList.class;
                info.name = "lstRecordsBO";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestStatus";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "comment";
                break;
            case 7:
                // Declared as a boolean so the primitive field from getProperty slot 7 is written
                // with a boolean type, under the name isExtendCauseLostUsbToken with its is
                // prefix.
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isExtendCauseLostUsbToken";
                break;
            case 8:
                info.type = RequestChangeCustomerCa.class;
                info.name = "requestChangeCustomerCa";
                break;

        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {
    }
}
