/*
 * Packs a token id, request id, comment and type string into a four-property SOAP body for ksoap2.
 * The serializer walks indexes 0 to 3, using getPropertyInfo for the element name and type and
 * getProperty for the value. All four are sent as strings under their field names.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CommentTypeBody implements KvmSerializable {
    public String tokenId;
    public String requestCaId;
    /**
     * No setter exists for comment; it is assigned directly and is sent as null if left unset.
     */
    public String comment;
    public String typeStr;

    public CommentTypeBody() {
    }

    public void setRequestCaId(String requestCaId) {
        this.requestCaId = requestCaId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return requestCaId;
            case 2:
                return comment;
            case 3:
                return typeStr;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Keep this at 4 to match the switch cases; a larger count makes getProperty return null
        // for the extra index.
        return 4;
    }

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
                info.name = "requestCaId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "comment";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "typeStr";
                break;
        }
    }
}
