/*
 * Carries a request body for a ksoap2 SOAP call: two strings plus three nested objects, each
 * exposed to the serializer by position. ksoap2 reads getPropertyCount, then for each index from 0
 * to 4 asks getPropertyInfo for the element name and type and getProperty for the value, so
 * elements are written in index order. setProperty fills fields back by the same indexes, and
 * callers fill the fields directly or through the setters before sending.
 */
package app.einvoice.soap.model;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.UserInfo;

import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ActionRequest implements KvmSerializable {

    public String tokenId;
    public String subIdOld;
    public UserInfo userToken;
    public SubEinvoice subEinvoice;
    public ActionRecordList lstRecordsBO;

    @Override
    public Object getProperty(int arg0) {
        // Indexes outside 0 to 4 return null; each field's index must be the same here, in
        // getPropertyInfo and in setProperty.
        switch (arg0) {
            case 0:
                return tokenId;
            case 1:
                return subIdOld;
            case 2:
                return userToken;
            case 3:
                return subEinvoice;
            case 4:
                return lstRecordsBO;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of handled cases; a larger count would make the serializer see
        // null values for the extra indexes.
        return 5;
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
                info.name = "subIdOld";
                break;
            case 2:
                // Non-string fields declare their class as the type, which ksoap2 uses to decide
                // how the nested object is written.
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
            case 3:
                info.type = SubEinvoice.class;
                info.name = "subEinvoice";
                break;
            case 4:
                info.type = ActionRecordList.class;
                info.name = "lstRecordsBO";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object arg1) {
        switch (index) {
            case 0:
                // String fields take the value's toString(), so a null value throws here; object
                // fields are cast and throw ClassCastException on a mismatched type.
                tokenId = arg1.toString();
                break;
            case 1:
                subIdOld = arg1.toString();
                break;
            case 2:
                userToken = (UserInfo)arg1;
                break;
            case 3:
                subEinvoice = (SubEinvoice) arg1;
                break;
            case 4:
                lstRecordsBO = (ActionRecordList) arg1;
                break;
            default:
                break;
        }
    }

    public void setLstRecordsBO(ActionRecordList lstRecordsBO) {
        this.lstRecordsBO = lstRecordsBO;
    }

    public void setSubEinvoice(SubEinvoice subEinvoice) {
        this.subEinvoice = subEinvoice;
    }

    public void setSubIdOld(String subIdOld) {
        this.subIdOld = subIdOld;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

}
