/*
 * Carries the four text fields of a password change to a SOAP call. Callers fill it through the
 * setters, then ksoap2 walks indexes 0 to getPropertyCount() - 1, asking getPropertyInfo for each
 * element's name and type and getProperty for its value. setProperty is the reverse path, used
 * when a reply is read into the object.
 */
package app.ca.mobile.core.model.password;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Body of changePass. ksoap2 handles this object by index, so getProperty, getPropertyInfo and
 * setProperty must agree: 0 username, 1 oldPassword, 2 newPassword, 3 confirmPassword.
 */
public class ChangePassRequest implements KvmSerializable {

    public String username;
    public String oldPassword;
    public String newPassword;
    public String confirmPassword;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    @Override
    public Object getProperty(int i) {
        // Any index outside 0 to 3 falls through the switch and yields null.
        switch (i) {
            case 0:
                return username;
            case 1:
                return oldPassword;
            case 2:
                return newPassword;
            case 3:
                return confirmPassword;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in the three switches; a larger count would make ksoap2
        // ask for indexes that return null and leave propertyInfo unnamed.
        return 4;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // An unknown index leaves propertyInfo as ksoap2 passed it in; the hashtable argument is
        // not read.
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "username";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "oldPassword";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "newPassword";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "confirmPassword";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        // Each value is stored as its toString() text, so o must not be null for indexes 0 to 3;
        // any other index is ignored.
        switch (i) {
            case 0:
                username = o.toString();
                break;
            case 1:
                oldPassword = o.toString();
                break;
            case 2:
                newPassword = o.toString();
                break;
            case 3:
                confirmPassword = o.toString();
                break;
        }
    }
}
