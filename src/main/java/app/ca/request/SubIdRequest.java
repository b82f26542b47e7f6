/*
 * Carries a token and a subscriber id as a two-slot ksoap2 KvmSerializable object. Both switches,
 * and setProperty, use the same order: slot 0 is tokenId and slot 1 is subId.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubIdRequest implements KvmSerializable {

    public String tokenId;
    public String subId;

    public void setSubId(String subId) {
        this.subId = subId;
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
                return subId;
        }
        // Reached for any index other than 0 or 1.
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
                info.name = "subId";
                break;


        }
    }

    @Override
    public void setProperty(int index, Object arg1) {
        switch (index) {
            case 0:
                tokenId = arg1.toString();
                break;
            case 1:
                subId = arg1.toString();
                break;
        }
    }
}
