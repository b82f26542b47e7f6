/*
 * Outgoing SOAP request that holds a token and a product code. ksoap2 asks for two properties and
 * writes index 0 as tokenId and index 1 as productCode, both as strings.
 */
package app.net.ca.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CaTokenRequest implements KvmSerializable {
    public String tokenId;
    public String productCode;

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int i) {
        // Any index other than 0 or 1 yields null.
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return productCode;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // The index order here matches getProperty, so the two methods must change together.
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "tokenId";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "productCode";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
    }
}
