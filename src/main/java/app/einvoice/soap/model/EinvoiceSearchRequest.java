/*
 * Wraps the user object, the nested search criteria and two string ids into one ksoap2 request
 * body. On serialization ksoap2 visits indexes 0 to 3: userToken and searchReqEinvoice are written
 * as complex child elements of their declared classes, then requestId and tokenId as strings.
 */
package app.einvoice.soap.model;

import app.einvoice.model.UserInfo;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EinvoiceSearchRequest implements KvmSerializable {

    public UserInfo userToken;
    public EinvoiceSearchCriteria searchReqEinvoice;
    public String requestId;
    public String tokenId;

    @Override
    public Object getProperty(int arg0) {
        // Index 1 returns the whole criteria object, whose own properties ksoap2 expands through
        // EinvoiceSearchCriteria's methods. Out-of-range indexes give null.
        switch (arg0) {
            case 0:
                return userToken;
            case 1:
                return searchReqEinvoice;
            case 2:
                return requestId;
            case 3:
                return tokenId;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must stay in step with the four cases in each switch.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
            case 1:
                info.type = EinvoiceSearchCriteria.class;
                info.name = "searchReqEinvoice";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestId";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object arg1) {
        switch (index) {
            case 0:
                // Object fields are cast, so a value of another type throws ClassCastException;
                // string fields use toString() and throw on null.
                userToken = (UserInfo) arg1;
                break;
            case 1:
                searchReqEinvoice = (EinvoiceSearchCriteria) arg1;
                break;
            case 2:
                requestId = arg1.toString();
                break;
            case 3:
                tokenId = arg1.toString();
                break;
            default:
                break;
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSearchReqEinvoice(EinvoiceSearchCriteria searchReqEinvoice) {
        this.searchReqEinvoice = searchReqEinvoice;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

}
