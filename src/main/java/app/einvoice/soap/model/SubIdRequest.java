/*
 * Sends two strings, tokenId then subId, as a ksoap2 request body; ksoap2 pulls them by index 0
 * and 1 after reading the count of 2.
 */
package app.einvoice.soap.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubIdRequest implements KvmSerializable {

    public String tokenId;
    public String subId;

    @Override
    public Object getProperty(int arg0) {
        // Any index other than 0 or 1 returns null, matching the empty default in the other
        // switches.
        switch (arg0) {
            case 0:
                return tokenId;
            case 1:
                return subId;
        }

        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must match the two cases in each switch.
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
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object arg1) {
        switch (index) {
            case 0:
                // Both fields take toString() of the value, so a null value throws; an unknown
                // index is ignored.
                tokenId = arg1.toString();
                break;
            case 1:
                subId = arg1.toString();
                break;
            default:
                break;
        }
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

}
