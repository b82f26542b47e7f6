/*
 * Carries the legal-party details that nest inside a customer change request. Simple XML binds
 * each field to an optional element of the same name, and ksoap2 writes the object to SOAP through
 * the index-based property methods. getPropertyCount, getProperty and getPropertyInfo together
 * describe 13 slots, and each index must name and return the same field. The slot order differs
 * from the order the fields are declared in, so the SOAP element order follows the switch
 * statements, not the class layout.
 */
package app.ca.request;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Unknown incoming elements are skipped because strict is false. An absent element leaves its
 * field null because every element is optional.
 */
@Root(name = "requestChangeCustomerLegal", strict = false)
public class RequestChangeCustomerLegal implements KvmSerializable, Serializable {

    @Element(name = "address", required = false)
    public String address;
    @Element(name = "contactName", required = false)
    public String contactName;
    @Element(name = "contactTitle", required = false)
    public String contactTitle;
    @Element(name = "email", required = false)
    public String email;
    @Element(name = "fax", required = false)
    public String fax;
    /**
     * The only non-string field. It sits at slot 11, near the end of the property table, even
     * though it is declared in the middle of the fields.
     */
    @Element(name = "id", required = false)
    public CustRequestCaId id;
    @Element(name = "idIssueDate", required = false)
    public String idIssueDate;
    @Element(name = "idIssuePlace", required = false)
    public String idIssuePlace;
    @Element(name = "idNo", required = false)
    public String idNo;
    @Element(name = "mobile", required = false)
    public String mobile;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "tel", required = false)
    public String tel;
    @Element(name = "idIssueDateStr", required = false)
    public String idIssueDateStr;

    public String getAddress() {
        return address;
    }
    public String getContactName() {
        return contactName;
    }
    public String getContactTitle() {
        return contactTitle;
    }
    public String getEmail() {
        return email;
    }
    public String getFax() {
        return fax;
    }
    public String getIdIssueDate() {
        return idIssueDate;
    }
    public String getIdIssuePlace() {
        return idIssuePlace;
    }

    /**
     * Index order: contactName is 0, address is 10, the nested id is 11 and idIssueDateStr is 12.
     * For example, getProperty(10) returns address and getPropertyInfo(10) names it address. Any
     * index outside 0 to 12 matches no case and returns null.
     */
    @Override
    public Object getProperty(int i) {
        switch(i)
        {
            case 0:
                return contactName;
            case 1:
                return contactTitle;
            case 2:
                return idIssueDate;
            case 3:
                return idIssuePlace;
            case 4:
                return idNo;
            case 5:
                return status;
            case 6:
                return mobile;
            case 7:
                return tel;
            case 8:
                return fax;
            case 9:
                return email;
            case 10:
                return address;
            case 11:
                return id;
            case 12:
                return idIssueDateStr;
        }

        return null;
    }

    /**
     * Does nothing for any index. Values arrive through the fields, the setter or XML binding.
     */
    @Override
    public void setProperty(int index, Object value) {}

    /**
     * Must stay equal to the 13 cases in both switches; a new field needs a case in each switch
     * and a larger count.
     */
    @Override
    public int getPropertyCount() {
        return 13;
    }

    /**
     * Sets only the name and type. The hashtable is never read, and the names match the Simple XML
     * element names.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactName";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactTitle";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idIssueDate";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idIssuePlace";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idNo";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "mobile";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tel";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fax";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "email";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address";
                break;
            case 11:
                // Typed by class because slot 11 holds a CustRequestCaId object rather than a
                // string.
                info.type = CustRequestCaId.class;
                info.name = "id";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idIssueDateStr";
                break;
            // An out-of-range index leaves info unchanged.
            default:
                break;
        }
    }

    public String getIdNo() {
        return idNo;
    }
    public String getMobile() {
        return mobile;
    }
    public String getTel() {
        return tel;
    }

    public void setIdIssueDateStr(String idIssueDateStr) {
        this.idIssueDateStr = idIssueDateStr;
    }
}
