/*
 * Collects the values of one service request, five strings and a nested user token, and hands them
 * to ksoap2 as six properties through KvmSerializable. Callers fill each value through its setter
 * before the request is built. Each setter only stores its own field, so the order of the calls
 * does not matter.
 */
package app.einvoice.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TelServiceRequest implements KvmSerializable {
    public String telServiceId;
    public String actionCode;
    public String profileCode;
    public String profileMonth;
    public String equipmentType;
    public UserInfo userToken;

    public void setActionCode(String actionCode){
        this.actionCode = actionCode;
    }
    public void setEquipmentType (String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public void setProfileCode(String profileCode){
        this.profileCode = profileCode;
    }
    public void setProfileMonth(String profileMonth){
        this.profileMonth = profileMonth;
    }
    public void setTelServiceId(String telServiceId){
        this.telServiceId = telServiceId;
    }

    /**
     * The order sent is telServiceId, profileCode, profileMonth, equipmentType, actionCode,
     * userToken, which differs from the declaration order. For example, actionCode is declared
     * second but goes out as index 4. Any other index gives null.
     */
    @Override
    public Object getProperty (int index) {
        switch (index) {

            case 0:
                return telServiceId;
            case 1:
                return profileCode;
            case 2:return profileMonth;
            case 3:return equipmentType;
            case 4: return actionCode;
            case 5:return userToken;
        }
        return null;
    }

    /**
     * Must match the six indexes handled by getProperty and getPropertyInfo.
     */
    @Override
    public int getPropertyCount () {
        return 6;
    }

    @Override
    public void getPropertyInfo (int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "telServiceId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "profileCode";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "profileMonth";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "equipmentType";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "actionCode";
                break;
            // The user token is described by its class, so ksoap2 treats it as a nested object
            // rather than a string property.
            case 5:
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
        }

    }

    @Override
    public void setProperty (int index, Object value) {
    }

    public void setUserToken(UserInfo userToken){
        this.userToken = userToken;
    }
}
