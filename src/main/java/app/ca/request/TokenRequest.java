/*
 * Carries three strings, tokenId, requestCaId and custId, which ksoap2 writes as slots 0, 1 and 2
 * in that order. Unlike the other request types it has no Simple XML annotations and does not
 * implement Serializable, so it is written out only through its KvmSerializable methods.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TokenRequest implements KvmSerializable {

    public String tokenId;
    public String requestCaId;
    public String custId;

    public void setCustId(String custId) {
        this.custId = custId;
    }
    public void setRequestCaId(String requestCaId) {
        this.requestCaId = requestCaId;
    }
    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Any index other than 0, 1 or 2 returns null, and getPropertyInfo leaves info untouched for
     * those indices.
     */
    @Override
    public Object getProperty(int i) {
        switch(i)
        {
            case 0:
                return tokenId;
            case 1:
                return requestCaId;
            case 2:
                return custId;
        }

        return null;
    }

    /**
     * Ignores both arguments; the fields are filled through the three setters or directly.
     */
    @Override
    public void setProperty(int index, Object value) {}

    /**
     * Must match the three cases in both switches.
     */
    @Override
    public int getPropertyCount() {
        return 3;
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
                info.name = "requestCaId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custId";
                break;
            default:
                break;
        }
    }
}
