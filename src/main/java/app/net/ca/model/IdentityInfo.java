/*
 * Sends a token id and three identity numbers, idNo, tin and busPermitNo, as a four-property SOAP
 * request through ksoap2. The serializer calls getPropertyCount, then getPropertyInfo and
 * getProperty for indexes 0 to 3. Each index must therefore name and return the same field in both
 * switches. Fields left unset go out as null.
 */
package app.net.ca.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class IdentityInfo implements KvmSerializable {
    public String idNo;
    public String tin;
    public String busPermitNo;
    public String tokenId;

    public IdentityInfo() {
    }

    public void setBusPermitNo(String busPermitNo) {
        this.busPermitNo = busPermitNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int i) {
        // The token id is sent first, ahead of the identity numbers, unlike the field order.
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return idNo;
            case 2:
                return tin;
            case 3:
                return busPermitNo;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 4;
    }

    /**
     * Ignores writes, so ksoap2 cannot fill this object from a response.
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
                info.name = "idNo";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tin";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "busPermitNo";
                break;
        }
    }
}
