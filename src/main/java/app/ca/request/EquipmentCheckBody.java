/*
 * Builds a nine-property SOAP request for ksoap2 from a token id, an equipment type, identity
 * numbers (idNo, tin, busPermitNo), a serial, an isdn and two boolean flags. Callers fill the
 * strings through the setters. The serializer reads getPropertyCount and then the name, type and
 * value of each index. The two flags are declared as boolean properties rather than strings.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EquipmentCheckBody implements KvmSerializable {
    public String tokenId;
    public String equipmentType;
    public String idNo;
    public String tin;
    public String busPermitNo;
    public String serial;
    public String isdn;
    /**
     * isVipUser and hasCheckVipSub have no setters and start false, so they are sent as false
     * unless assigned directly.
     */
    public boolean isVipUser;
    public boolean hasCheckVipSub;

    public void setBusPermitNo(String busPermitNo) {
        this.busPermitNo = busPermitNo;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int i) {
        // Indexes 0 to 6 return strings that may be null; indexes 7 and 8 box the boolean fields
        // to Boolean, matching the BOOLEAN_CLASS type declared for them.
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return equipmentType;
            case 2:
                return idNo;
            case 3:
                return tin;
            case 4:
                return busPermitNo;
            case 5:
                return serial;
            case 6:
                return isdn;
            case 7:
                return isVipUser;
            case 8:
                return hasCheckVipSub;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must match the nine cases, indexes 0 to 8, in both switch statements.
        return 9;
    }

    /**
     * Does nothing, so ksoap2 cannot fill this object from a response.
     */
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
                info.name = "equipmentType";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idNo";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tin";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "busPermitNo";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "serial";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "isdn";
                break;
            // Indexes 7 and 8 are the only properties in this class that are not strings.
            case 7:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isVipUser";
                break;
            case 8:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "hasCheckVipSub";
                break;
        }
    }
}
