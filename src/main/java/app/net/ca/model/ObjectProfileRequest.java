/*
 * Outgoing SOAP request that pairs a token with an ObjectProfile. ksoap2 writes the token at index
 * 0 and the profile at index 1, declared by its own class. The profile is set through
 * setObjectProfile before the call and is null if that setter is never called.
 */
package app.net.ca.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ObjectProfileRequest implements KvmSerializable {
    public String tokenId;
    public ObjectProfile objectProfile;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return objectProfile;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "tokenId";
                break;
            case 1:
                // Declared by class rather than STRING_CLASS, because the value is an
                // ObjectProfile instance and not text.
                propertyInfo.type = ObjectProfile.class;
                propertyInfo.name = "objectProfile";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
    }

    public void setObjectProfile(ObjectProfile objectProfile) {
        this.objectProfile = objectProfile;
    }
}
