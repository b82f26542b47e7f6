/*
 * Holds three string values that ksoap2 writes as SOAP elements named actionType, equipmentType
 * and tokenId, in that order, because the serializer walks indexes 0 to getPropertyCount() minus
 * one.
 */
package app.einvoice.soap.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ActionTypeRequest implements KvmSerializable {

    public String actionType;
    public String equipmentType;
    public String tokenId;

    @Override
    public Object getProperty(int arg0) {
        // Unknown indexes return null rather than throwing.
        switch (arg0) {
            case 0:
                return actionType;
            case 1:
                return equipmentType;
            case 2:
                return tokenId;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Tied to the three cases in each switch; all three methods must change together.
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "actionType";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "equipmentType";
                break;
            case 2:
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
                // Every field is a string, so incoming values are converted with toString(), and a
                // null value throws a NullPointerException.
                actionType = arg1.toString();
                break;
            case 1:
                equipmentType = arg1.toString();
                break;
            case 2:
                tokenId = arg1.toString();
                break;
            default:
                break;
        }
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

}
