/*
 * Outgoing login credentials that ksoap2 writes as three string properties, in the order userName,
 * password, domainCode. setProperty fills the same indices from incoming values, so the index
 * mapping must stay identical across getProperty, getPropertyInfo and setProperty.
 */
package app.net.response.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Credentials implements KvmSerializable {

    public String userName;
    public String password;
    public String domainCode;

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return userName;
            case 1:
                return password;
            case 2:
                return domainCode;
        }
        // Indices outside 0 to 2 return null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Three, matching the cases in each switch.
        return 3;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "userName";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "password";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "domainCode";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        // o must be non-null, because toString is called on it, and an index outside 0 to 2
        // changes nothing. For example, setProperty(2, "x") sets domainCode to "x".
        switch (i) {
            case 0:
                userName = o.toString();
                break;
            case 1:
                password = o.toString();
                break;
            case 2:
                domainCode = o.toString();
                break;
        }
    }
}
