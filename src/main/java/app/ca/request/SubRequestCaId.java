/*
 * Sends a subscriber id, request id and token id as a three-property SOAP body through ksoap2,
 * which reads the count and then each index's name, type and value. The fields go out in the order
 * subId, requestCaId, tokenId, each as a string named after its field. Unset fields are sent as
 * null.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubRequestCaId implements KvmSerializable {
    public String subId;
    public String requestCaId;
    public String tokenId;

    public SubRequestCaId() {
    }

    public void setRequestCaId(String requestCaId) {
        this.requestCaId = requestCaId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return subId;
            case 1:
                return requestCaId;
            case 2:
                return tokenId;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    /**
     * Ignores ksoap2's writes, so the object is populated only through its setters or fields.
     */
    @Override
    public void setProperty(int i, Object value) {
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCaId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
        }
    }
}
