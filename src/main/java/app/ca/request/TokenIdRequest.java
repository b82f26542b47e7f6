/*
 * Sends a token with one further id as a two-slot ksoap2 KvmSerializable object. tokenId is slot 0
 * and id is slot 1, both typed as strings.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TokenIdRequest implements KvmSerializable {

    public String tokenId;
    /**
     * Goes out under the plain element name id in slot 1.
     */
    public String id;

    public void setId(String id) {
        this.id = id;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return tokenId;
            case 1:
                return id;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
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
                info.name = "id";
                break;


        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {
    }
}
