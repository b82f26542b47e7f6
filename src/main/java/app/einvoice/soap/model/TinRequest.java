/*
 * Carries four strings for a ksoap2 call, written in the order tin, emailAdmin, subId, tokenId
 * because the serializer walks indexes 0 to 3. Fields are filled through the setters or directly
 * before the call.
 */
package app.einvoice.soap.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TinRequest implements KvmSerializable {

    public String tin;
    public String emailAdmin;
    public String subId;
    public String tokenId;

    @Override
    public Object getProperty(int arg0) {
        // Index positions set the order on the wire; other indexes return null.
        switch (arg0) {
            case 0:
                return tin;
            case 1:
                return emailAdmin;
            case 2:
                return subId;
            case 3:
                return tokenId;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Tied to the four cases in each switch.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Each name string is the element name the service receives, independent of the Java field
        // name.
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tin";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "emailAdmin";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object arg1) {
        switch (index) {
            case 0:
                // Values are converted with toString(), so null input throws; out-of-range indexes
                // leave all fields unchanged.
                tin = arg1.toString();
                break;
            case 1:
                emailAdmin = arg1.toString();
                break;
            case 2:
                subId = arg1.toString();
                break;
            case 3:
                tokenId = arg1.toString();
                break;
            default:
                break;
        }
    }

    /**
     * subId is set only through the public field or setProperty index 2.
     */
    public void setEmailAdmin(String emailAdmin) {
        this.emailAdmin = emailAdmin;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

}
