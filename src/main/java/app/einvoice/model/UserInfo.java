/*
 * Carries nine string fields about a user and a shop, which ksoap2 reads and writes by position
 * through getPropertyCount, getProperty, getPropertyInfo and setProperty. The class has no XML
 * annotations, so it is filled only through ksoap2 or its setters. The position order differs from
 * the declaration order: userID is 6, userVip is 7 and tokenId is 8, although tokenId is declared
 * before both. A new field must therefore get the same number in all three switches.
 */
package app.einvoice.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UserInfo implements KvmSerializable, Serializable {
    public String loginName;
    public String fullName;
    public String shopId;
    public String staffId;
    public String shopCode;
    public String shopName;
    public String tokenId;
    public String userID;
    public String userVip;

    public String getFullName() {
        return fullName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Returns the field for a position from 0 to 8; for example, 8 gives tokenId. Any other index
     * returns null.
     */
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0: return this.loginName;
            case 1: return this.fullName;
            case 2: return this.shopId;
            case 3: return this.staffId;
            case 4: return this.shopCode;
            case 5: return this.shopName;
            case 6: return this.userID;
            case 7: return this.userVip;
            case 8: return this.tokenId;
            default: return null;
        }
    }

    /**
     * Gives each position its element name and string type in the same order as getProperty. An
     * unknown index leaves the PropertyInfo unchanged.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo property) {
        switch(index){
            case 0:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "loginName";
                break;
            case 1:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "fullName";
                break;
            case 2:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "shopId";
                break;
            case 3:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "staffId";
                break;
            case 4:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "shopCode";
                break;
            case 5:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "shopName";
                break;
            case 6:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "userID";
                break;
            case 7:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "userVip";
                break;
            case 8:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "tokenId";
                break;
        }
    }

    public void setUserVip(String userVip) {
        this.userVip = userVip;
    }

    /**
     * Writes value.toString() into the field for the position, so value must be non-null and
     * non-string values become text. For example, a Long 1001 at index 6 sets userID to "1001".
     * Positions beyond 8 are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch(index){
            case 0: this.loginName = value.toString();
                break;
            case 1: this.fullName = value.toString();
                break;
            case 2: this.shopId = value.toString();
                break;
            case 3: this.staffId = value.toString();
                break;
            case 4: this.shopCode = value.toString();
                break;
            case 5: this.shopName = value.toString();
                break;
            case 6: this.userID = value.toString();
                break;
            case 7: this.userVip = value.toString();
                break;
            case 8: this.tokenId = value.toString();
                break;
            default:break;
        }
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getUserVip() {
        return userVip;
    }

    /**
     * Must equal the nine positions handled by the three switches, so ksoap2 visits only indexes 0
     * to 8.
     */
    @Override
    public int getPropertyCount() {
        return 9;
    }
}
