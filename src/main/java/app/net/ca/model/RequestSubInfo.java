/*
 * Sends a token id, customer request id, request id and subscriber id as four string properties of
 * a SOAP request through ksoap2. The serializer reads getPropertyCount, then each index's name and
 * type from getPropertyInfo and its value from getProperty. The two switches must therefore agree
 * index by index. The fields are declared after the setters but sent in switch order.
 */
package app.net.ca.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class RequestSubInfo implements KvmSerializable {

    public RequestSubInfo() {
    }

    public void setCustReqId(String custReqId) {
        this.custReqId = custReqId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String custReqId;
    public String requestId;
    public String subId;
    public String tokenId;

    @Override
    public Object getProperty(int i) {
        // The token id comes first, then custReqId, requestId and subId; any other index returns
        // null.
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return custReqId;
            case 2:
                return requestId;
            case 3:
                return subId;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 4;
    }

    /**
     * Ignores writes from ksoap2, so only the setters or direct assignment fill the fields.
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
                info.name = "custReqId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestId";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;

        }
    }
}
