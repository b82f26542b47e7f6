/*
 * Carries a token id, a request id and the user token as a three-property SOAP request body for
 * ksoap2. The serializer calls getPropertyCount, then getPropertyInfo and getProperty for each
 * index, so the cases at the same index must name and return the same field.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import app.einvoice.model.UserInfo;

public class ChangeStatusCaBody implements KvmSerializable {
    public String tokenId;
    public String requestCaId;
    public UserInfo userToken;

    public ChangeStatusCaBody() {
    }

    public void setRequestCaId(String requestCaId) {
        this.requestCaId = requestCaId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int i) {
        // The order tokenId, requestCaId, userToken sets the order of elements in the request;
        // userToken has no setter and is assigned directly, so it stays null if never set.
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return requestCaId;
            case 2:
                return userToken;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    /**
     * Ignores ksoap2's writes, so this body cannot be rebuilt from a SOAP response.
     */
    @Override
    public void setProperty(int i, Object value) {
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
                info.name = "requestCaId";
                break;
            case 2:
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
        }
    }

    @Override
    public String toString() {
        return "ChangeStatusCaBody{" +
                "tokenId='" + tokenId + '\'' +
                ", requestCaId='" + requestCaId + '\'' +
                ", userToken=" + userToken +
                '}';
    }
}
