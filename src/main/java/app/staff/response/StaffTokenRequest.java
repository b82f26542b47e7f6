/*
 * Two-field ksoap2 request body carrying a staff code and a token id. ksoap2 reads
 * getPropertyCount, then getPropertyInfo and getProperty for indexes 0 and 1 to write staffCode
 * followed by tokenId; setProperty uses the same mapping when filling the object.
 */
package app.staff.response;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class StaffTokenRequest implements KvmSerializable {
    public String staffCode;
    public String tokenId;

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int i) {
        // Index 0 maps to staffCode and 1 to tokenId; any other index returns null.
        switch (i) {
            case 0:
                return staffCode;
            case 1:
                return tokenId;
        }
        return null;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "staffCode";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "tokenId";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                this.staffCode = o.toString();
                break;
            case 1:
                this.tokenId = o.toString();
                break;

        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }
}
