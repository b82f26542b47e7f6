/*
 * Carries a password reset through ksoap2's KvmSerializable contract. The serializer reads
 * getPropertyCount, then for each index asks getPropertyInfo for the element's name and type and
 * getProperty for its value. setProperty fills the fields back by the same index. The setters only
 * assign fields, so a field left unset is read as null.
 */
package soap.insurance.response;

import app.einvoice.model.UserInfo;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Body of doResetPassIns and doResetPassEinvoice: the token, the signed-in user, the e-mail that
 * receives the new password and the subscription. getProperty, getPropertyInfo and setProperty
 * map the same field to each index 0-3.
 */
public class PasswordResetRequest implements KvmSerializable {

    public String tokenId;
    public UserInfo userToken;
    public String email;
    public String subId;

    public void setToken(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setUserToken(UserInfo userToken) {
        this.userToken = userToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return tokenId;
            case 1:
                return userToken;
            case 2:
                return email;
            case 3:
                return subId;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of indexes the switches handle; 4 covers 0-3, and an index past 3
        // would get null from getProperty and no name from getPropertyInfo.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
            case 1:
                // userToken is typed as UserInfo rather than as a string, so it goes out as that
                // class's element and not as text.
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "email";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // Strings are stored through value.toString(), which throws NullPointerException
                // on a null value; index 1 casts instead, so anything but a UserInfo throws
                // ClassCastException there.
                tokenId = value.toString();
                break;
            case 1:
                userToken = (UserInfo) value;
                break;
            case 2:
                email = value.toString();
                break;
            case 3:
                subId = value.toString();
                break;
            default:
                break;
        }
    }
}
