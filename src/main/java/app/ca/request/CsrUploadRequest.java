/*
 * Describes a CSR upload as a ksoap2 KvmSerializable object that is also java.io.Serializable. It
 * has seven slots: five strings, an ActionRecord holding the uploaded file and an int request
 * type. Unlike most request classes here, setProperty fills the fields back from slot values, so
 * the same indices drive both writing and reading.
 */
package app.ca.request;

import java.io.Serializable;
import java.util.Hashtable;

import app.einvoice.model.ActionRecord;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CsrUploadRequest implements KvmSerializable, Serializable {
    public String tokenId;
	public String requestCaId;
    public String equipmentType;
    public String csrType;
    public ActionRecord fileUpload;
    public String privateInfo;
    /**
     * A primitive, so it is sent as 0 when never set, and slot 6 boxes it to an Integer.
     */
    public int requestType;


    public void setCsrType(String csrType) {
        this.csrType = csrType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public void setPrivateInfo(String privateInfo) {
        this.privateInfo = privateInfo;
    }

    public void setRequestCaId(String requestCaId) {
        this.requestCaId = requestCaId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setFileUpload(ActionRecord fileUpload) {
        this.fileUpload = fileUpload;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Returns the field for slot arg0, or null for any index outside 0 to 6. Slot 6 comes back as
     * an Integer boxed from requestType.
     */
    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return tokenId;
            case 1:
                return requestCaId;
            case 2:
                return equipmentType;
            case 3:
                return csrType;
            case 4:
                return fileUpload;
            case 5:
                return privateInfo;
            case 6:
                return requestType;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Seven slots, matching the cases in getProperty, getPropertyInfo and setProperty.
        return 7;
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
                info.name = "equipmentType";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "csrType";
                break;
            case 4:
                info.type = ActionRecord.class;
                info.name = "fileUpload";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "privateInfo";
                break;
            case 6:
                // Declared as an integer to match the boxed Integer that getProperty returns for
                // slot 6.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "requestType";
                break;
        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {

        switch (arg0) {
            case 0:
                tokenId = arg1.toString();
                break;
            case 1:
                requestCaId = arg1.toString();
                break;
            case 2:
                equipmentType = arg1.toString();
                break;
            case 3:
                csrType = arg1.toString();
                break;
            case 4:
                // A direct cast, so any value that is not an ActionRecord throws
                // ClassCastException.
                fileUpload = (ActionRecord) arg1;
                break;
            case 5:
                privateInfo = arg1.toString();
                break;
            case 6:
                // Parses the text form of the value, so the string "3" and an Integer 3 both store
                // 3, while text such as "3.0" or "" throws NumberFormatException.
                requestType = Integer.parseInt(arg1.toString());
                break;
        }
    }
}
