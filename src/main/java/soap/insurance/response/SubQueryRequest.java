/*
 * Exposes a token and a sub id to ksoap2 as a two-property KvmSerializable. They are written in
 * index order, tokenId then subId, although subId is declared first.
 */
package soap.insurance.response;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubQueryRequest implements KvmSerializable {
    public String subId;
    public String tokenId;

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int index) {
        // Indexes other than 0 or 1 return null.
        Object value = null;
        switch (index) {
            case 0:
                value = tokenId;
                break;
            case 1:
                value = subId;
                break;
        }
        return value;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info){
        // Each name must sit at the same index as its value in getProperty.
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // A null value throws NullPointerException from toString().
                this.tokenId = value.toString();
                break;
            case 1:
                this.subId = value.toString();
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Two, matching cases 0 and 1.
        return 2;
    }
}
