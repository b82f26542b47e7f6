/*
 * Combines a token id, customer id, request id and subscriber id into a four-property SOAP request
 * body. ksoap2 gets 4 from getPropertyCount, then each element's name and string type from
 * getPropertyInfo and its value from getProperty. Both switches must therefore list the same field
 * at the same index.
 */
package app.net.ca.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustSubCaRequest implements KvmSerializable {
    public String subId;
    public String custId;
    public String tokenId;
    public String requestCaId;

    public CustSubCaRequest() {
    }

    public void setCustId(String custId) {
        this.custId = custId;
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
        // This order, tokenId first and subId last, differs from the field order and fixes the
        // element order in the request; any other index returns null.
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return custId;
            case 2:
                return requestCaId;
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
     * Does nothing; values that ksoap2 passes in are dropped.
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
                info.name = "custId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCaId";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
        }
    }
}
