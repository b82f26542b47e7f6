/*
 * Holds a legal-contact record of fourteen optional string fields that travels both ways. Simple
 * XML fills it from a response element, and ksoap2 reads and writes it through KvmSerializable
 * when it is part of a SOAP request. The plain getters and setters act on the same public fields
 * as the indexed methods, so a value set through either route is seen by the other. The indexed
 * methods follow their own order, not the declaration order. getProperty, getPropertyInfo,
 * setProperty and getPropertyCount must all change together when a field is added or moved.
 */
package app.einvoice.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "<customerLegal>", strict = false)
public class CustomerLegal implements KvmSerializable,Serializable {
    /**
     * Each element is marked required = false, so a reply that omits it still parses and leaves
     * the field null.
     */
    @Element(name = "address", required = false)
    public String address;
    @Element(name = "contactName", required = false)
    public String contactName;
    @Element(name = "contactTitle", required = false)
    public String contactTitle;

    /**
     * Leaves every field null. Values arrive later through the setters, setProperty or direct
     * assignment.
     */
    public CustomerLegal() {
    }

    @Element(name = "custId", required = false)
    public String custId;
    @Element(name = "custLegalId", required = false)
    public String custLegalId;
    @Element(name = "email", required = false)
    public String email;
    @Element(name = "fax", required = false)
    public String fax;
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
    /**
     * idIssueDateStr is a separate string from idIssueDate. Neither is parsed or converted here,
     * so keeping the two in step is up to the caller.
     */
    @Element(name = "idIssueDateStr", required = false)
    public String idIssueDateStr;
    @Element(name = "tel", required = false)
    public String tel;

    public String getAddress () {
        return address;
    }

    public String getContactName () {
        return contactName;
    }

    public String getContactTitle () {
        return contactTitle;
    }

    public String getCustId () {
        return custId;
    }

    public String getCustLegalId () {
        return custLegalId;
    }

    public String getEmail () {
        return email;
    }

    public String getFax () {
        return fax;
    }

    /**
     * Maps indexes 0 to 13 to fields in the order ksoap2 sends them. For example, address is
     * declared first but is index 12, and tel is last at 13. An index outside that range returns
     * null, which does not arise while getPropertyCount stays at 14.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return contactName;
            case 1:
                return contactTitle;
            case 2:
                return custId;
            case 3:
                return custLegalId;
            case 4:
                return idIssueDate;
            case 5:
                return idIssuePlace;
            case 6:
                return idNo;
            case 7:
                return status;
            case 8:
                return idIssueDateStr;
            case 9:
                return mobile;
            case 10:
                return fax;
            case 11:
                return email;
            case 12:
                return address;
            case 13:
                return tel;
            default:
                return null;
        }
    }

    /**
     * Names each index exactly as getProperty orders it, with every property typed as a string.
     * Index 8 is reported as idIssueDateStr, so the value returned for index 8 is written under
     * that element name. An index outside 0 to 13 leaves info untouched.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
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
                info.name = "custId";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custLegalId";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idIssueDate";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idIssuePlace";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idNo";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idIssueDateStr";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "mobile";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fax";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "email";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tel";
                break;
            default:
                break;
        }
    }

    public String getIdIssueDate () {
        return idIssueDate;
    }

    public String getIdIssuePlace () {
        return idIssuePlace;
    }
    public void setIdIssuePlace(String idIssuePlace) {
        this.idIssuePlace = idIssuePlace;
    }
    public void setIdNo(String idNo){
        this.idNo = idNo;
    }

    public String getStatus () {
        return status;
    }

    public String getTel () {
        return tel;
    }
    /**
     * Stores the string form of value into the field for its index, using the same order as
     * getProperty. For example, setProperty(12, x) followed by getProperty(12) returns x as text
     * in address. A null value throws NullPointerException from toString, and indexes outside 0 to
     * 13 are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // toString turns any incoming object, such as a ksoap2 primitive, into its text
                // form before storing it.
                contactName = value.toString();
                break;

            case 1:
                contactTitle = value.toString();
                break;

            case 2:
                custId = value.toString();
                break;

            case 3:
                custLegalId = value.toString();
                break;

            case 4:
                idIssueDate = value.toString();
                break;

            case 5:
                idIssuePlace = value.toString();
                break;

            case 6:
                idNo = value.toString();
                break;

            case 7:
                status = value.toString();
                break;

            case 8:
                idIssueDateStr = value.toString();
                break;
            case 9:
                mobile = value.toString();
                break;
            case 10:
                fax = value.toString();
                break;
            case 11:
                email = value.toString();
                break;
            case 12:
                address = value.toString();
                break;
            case 13:
                tel = value.toString();
                break;
        }
    }

    /**
     * Used when Simple XML builds the object from parsed elements. Each parameter is matched by
     * its element name, not by its position, so this parameter order can differ from the indexed
     * order without affecting parsing. Every value is stored as given, nulls included.
     */
    public CustomerLegal(@Element(name = "address") String address,
                         @Element(name = "contactName") String contactName,
                         @Element(name = "contactTitle") String contactTitle,
                         @Element(name = "custId") String custId,
                         @Element(name = "custLegalId") String custLegalId,
                         @Element(name = "email") String email,
                         @Element(name = "fax") String fax,
                         @Element(name = "idIssueDate") String idIssueDate,
                         @Element(name = "idIssuePlace") String idIssuePlace,
                         @Element(name = "idNo") String idNo,
                         @Element(name = "mobile") String mobile,
                         @Element(name = "status") String status,
                         @Element(name = "idIssueDateStr") String idIssueDateStr,
                         @Element(name = "tel") String tel) {


        this.address = address;
        this.contactName = contactName;
        this.contactTitle = contactTitle;
        this.custId = custId;
        this.custLegalId = custLegalId;
        this.email = email;
        this.fax = fax;
        this.idIssueDate = idIssueDate;
        this.idIssuePlace = idIssuePlace;
        this.idNo = idNo;
        this.mobile = mobile;
        this.status = status;
        this.idIssueDateStr = idIssueDateStr;
        this.tel = tel;


    }

    /**
     * Each setter replaces one field with no checks, and the next indexed read returns the new
     * value.
     */
    public void setAddress (String address) {
        this.address = address;
    }

    public void setContactName (String contactName) {
        this.contactName = contactName;
    }

    public void setContactTitle (String contactTitle) {
        this.contactTitle = contactTitle;
    }

    public void setCustId (String custId) {
        this.custId = custId;
    }

    public void setCustLegalId (String custLegalId) {
        this.custLegalId = custLegalId;
    }

    public void setEmail (String email) {
        this.email = email;
    }

public void setFax (String fax) {
    this.fax = fax;
}

    public void setIdIssueDate (String idIssueDate) {
        this.idIssueDate = idIssueDate;
    }

    public void setIdIssueDateStr (String idIssueDateStr) {
        this.idIssueDateStr = idIssueDateStr;
    }

    public String getIdNo () {
        return idNo;
    }

    public String getMobile () {
        return mobile;
    }

    public void setMobile (String mobile) {
        this.mobile = mobile;
    }

    public void setTel (String tel) {
        this.tel = tel;
    }

    /**
     * Must equal the number of indexes handled by the three indexed methods above; ksoap2 reads
     * properties 0 to 13 because of this value.
     */
    @Override
    public int getPropertyCount() {
        return 14;
    }
}
