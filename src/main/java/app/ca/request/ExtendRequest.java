/*
 * Sends a token, a request id and an extend flag as a three-slot ksoap2 KvmSerializable object.
 * The slot order 0 to 2 is shared by getProperty and getPropertyInfo.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ExtendRequest implements KvmSerializable {

    public String tokenId;
    public String requestId;
    public boolean isExtend;

    /**
     * The parameter is named requestCode but its value is stored in requestId and sent under the
     * element name requestId.
     */
    public void setRequestId(String requestCode) {
        this.requestId = requestCode;
    }

    public void setExtend(boolean extend) {
        isExtend = extend;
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
                return requestId;
            case 2:
                // The primitive flag is boxed to a Boolean; left unset it is sent as false.
                return isExtend;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Three slots, one per case in each switch; any other index returns null and leaves info
        // unchanged.
        return 3;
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
                info.name = "requestId";
                break;
            case 2:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isExtend";
                break;

        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {
    }
}
