/*
 * Serializes a revoke request for ksoap2 as four elements, written in index order: tokenId,
 * reasonCode, subId, then the attachment list. Each setter assigns one field, and each pair of
 * alike setters writes the same field, so the later call of a pair wins. Nothing is checked before
 * sending, so an unset field reaches getProperty as null.
 */
package soap.insurance.response;

import app.einvoice.model.ActionRecordList;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Body of doRevokeIns and doRevokeEinvoice. Indexes 0-3 fix the order in which fields are written;
 * getProperty, getPropertyInfo and setProperty map the same field to each index. setUserCode and
 * setTokenId both set the token (the insurance screen calls the one, the e-invoice screen the
 * other); setRecordList and setListActionRecord both set the attachments.
 */
public class RevokeRequest implements KvmSerializable {

    public String tokenId;
    public String reasonCode;
    public String subId;
    public ActionRecordList lstRecordsBO;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Stores the argument as tokenId, not in a field of its own, so it overwrites whatever
     * setTokenId stored.
     */
    public void setUserCode(String userCode) {
        this.tokenId = userCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setListActionRecord(ActionRecordList lstRecordsBO) {
        this.lstRecordsBO = lstRecordsBO;
    }

    public void setRecordList(ActionRecordList lstRecordsBO) {
        this.lstRecordsBO = lstRecordsBO;
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return tokenId;
            case 1:
                return reasonCode;
            case 2:
                return subId;
            case 3:
                return lstRecordsBO;
        }
        // Any index outside 0-3 gives null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // The serializer walks indexes 0 to this count minus one, so it must stay in step with the
        // four cases in each switch.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "reasonCode";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 3:
                // The attachment list is typed ActionRecordList, so it is written as that class's
                // element rather than as text.
                info.type = ActionRecordList.class;
                info.name = "lstRecordsBO";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // Strings are stored through toString(), so a null value throws
                // NullPointerException; index 3 casts instead and fails with ClassCastException
                // for any other type.
                tokenId = value.toString();
                break;
            case 1:
                reasonCode = value.toString();
                break;
            case 2:
                subId = value.toString();
                break;
            case 3:
                lstRecordsBO = (ActionRecordList) value;
                break;
            default:
                break;
        }
    }
}
