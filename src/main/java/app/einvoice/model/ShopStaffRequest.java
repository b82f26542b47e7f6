/*
 * Holds the four string values of a shop and staff request, which ksoap2 sends by reading them
 * through KvmSerializable. shopId, staffCode and tokenId have setters. staffName has none and is
 * filled through setProperty or the public field.
 */
package app.einvoice.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ShopStaffRequest implements KvmSerializable {
    public String shopId;
    public String staffCode;
    public String staffName;
    public String tokenId;

    public void setShopId(String shopId){
        this.shopId = shopId;
    }

    public void setStaffCode(String staffCode){
        this.staffCode = staffCode;
    }

    public void setTokenId(String tokenId){
        this.tokenId = tokenId;
    }


    /**
     * The index order is 0 shopId, 1 staffCode, 2 staffName, 3 tokenId, and it must match
     * getPropertyInfo and setProperty. Any other index gives null.
     */
    @Override
    public Object getProperty (int index) {
        switch (index) {

            case 0:
                return shopId;
            case 1:return staffCode;
            case 2:return staffName;
            case 3:return tokenId;
        }
        return null;
    }

    @Override
    public int getPropertyCount () {
        return 4;
    }

    /**
     * Reports each index as a string property named after its field. Indexes outside 0 to 3 leave
     * info unchanged.
     */
    @Override
    public void getPropertyInfo (int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "shopId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "staffCode";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "staffName";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
        }

    }

    /**
     * Stores value.toString() into the field for its index. A null value throws
     * NullPointerException, and an unknown index is ignored.
     */
    @Override
    public void setProperty (int index, Object value) {
        switch (index) {
            case 0:
                shopId = value.toString();
                break;
            case 1:
                staffCode = value.toString();
                break;
            case 2:
                staffName = value.toString();
                break;
            case 3:
                tokenId = value.toString();
                break;

        }
    }
}
