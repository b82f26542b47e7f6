/*
 * Packs the e-invoice details of a CA extension as a ksoap2 KvmSerializable object with eight
 * slots. Seven are strings, among them a time, a reason, a staff code, and the tax number, name,
 * address and email for the invoice; slot 3 holds the lost-token flag as a boolean.
 * ExtendCaRequest sends it as a nested value in its slot 3. Values flow out only: setters fill the
 * fields and getProperty reads them in the order getPropertyInfo names them.
 */
package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EinvoiceInfo implements KvmSerializable {

    /**
     * Kept as a plain String and sent as is; no date format is applied or checked here.
     */
    public String newTime;
    public String reason;
    public String devStaffCode;
    public boolean isExtendCauseLostUsbToken; // lan gia han chu ky vi mat USB
    // token
    public String taxEinvoice;
    public String nameEinvoice;
    public String addressEinvoice;
    public String emailEinvoice;

    public void setExtendCauseLostUsbToken(boolean extendCauseLostUsbToken) {
        isExtendCauseLostUsbToken = extendCauseLostUsbToken;
    }

    public void setDevStaffCode(String devStaffCode) {
        this.devStaffCode = devStaffCode;
    }

    public void setEmailEinvoice(String emailEinvoice) {
        this.emailEinvoice = emailEinvoice;
    }

    public void setNameEinvoice(String nameEinvoice) {
        this.nameEinvoice = nameEinvoice;
    }

    public void setNewTime(String newTime) {
        this.newTime = newTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTaxEinvoice(String taxEinvoice) {
        this.taxEinvoice = taxEinvoice;
    }

    public void setAddressEinvoice(String addressEinvoice) {
        this.addressEinvoice = addressEinvoice;
    }

    /**
     * Returns the field for slot arg0, with slot 3 boxed to a Boolean, and null for any index
     * outside 0 to 7.
     */
    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return newTime;
            case 1:
                return reason;
            case 2:
                return devStaffCode;
            case 3:
                // A primitive field, so it goes out as false unless
                // setExtendCauseLostUsbToken(true) was called.
                return isExtendCauseLostUsbToken;
            case 4:
                return taxEinvoice;
            case 5:
                return nameEinvoice;
            case 6:
                return addressEinvoice;
            case 7:
                return emailEinvoice;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Eight slots, one for each case in getProperty and getPropertyInfo.
        return 8;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "newTime";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "reason";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "devStaffCode";
                break;
            case 3:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isExtendCauseLostUsbToken";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taxEinvoice";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nameEinvoice";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "addressEinvoice";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "emailEinvoice";
                break;

        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {
    }
}
