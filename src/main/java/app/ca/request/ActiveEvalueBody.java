/*
 * Carries the parameters of one SOAP request through ksoap2 serialization: a request id, the user
 * token, a list of action records, a comment and a token id. ksoap2 calls getPropertyCount, then
 * asks getPropertyInfo and getProperty for each index from 0 upward, so the three methods must
 * agree index by index. Callers set the fields through the setters or directly before the request
 * is sent.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.UserInfo;

public class ActiveEvalueBody implements KvmSerializable {
    public String tokenId;
    public String requestCaId;
    public ActionRecordList lstRecordsBO;
    public UserInfo userToken;
    /**
     * Sent under the element name cmComment, not comment, as set in getPropertyInfo at index 3.
     */
    public String comment;

    public ActiveEvalueBody() {
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRequestCaId(String requestCaId) {
        this.requestCaId = requestCaId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int i) {
        // The index order fixes the order of child elements in the outgoing XML, and it differs
        // from the field order; an index outside 0 to 4 returns null.
        switch (i) {
            case 0:
                return requestCaId;
            case 1:
                return userToken;
            case 2:
                return lstRecordsBO;
            case 3:
                return comment;
            case 4:
                return tokenId;
        }
        return null;

    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in getProperty and getPropertyInfo; a larger count would
        // give the extra index no name from getPropertyInfo and a null value.
        return 5;
    }

    @Override
    public void setProperty(int i, Object value) {
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCaId";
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
                info.name = "cmComment";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
        }
    }

    @Override
    public String toString() {
        return "ActiveEvalueBody{" +
                "tokenId='" + tokenId + '\'' +
                ", requestCaId='" + requestCaId + '\'' +
                ", userToken=" + userToken +
                ", lstRecordsBO=" + lstRecordsBO +
                ", comment='" + comment + '\'' +
                '}';
    }
}
