/*
 * Holds the customer details of a change request as plain public fields and exposes them in two
 * ways. Simple XML annotations bind each field to an optional element of the same name. The
 * KvmSerializable methods let ksoap2 write the object into a SOAP body by index. When ksoap2
 * writes it, it reads the slot count from getPropertyCount, then for each index from zero calls
 * getPropertyInfo for the element name and type and getProperty for the value, so the three
 * methods must agree index by index. Two slots, id and requestChangeCustomerLegal, carry nested
 * objects; every other slot is a string.
 */
package app.ca.request;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip incoming elements that have no matching field instead of
 * failing. Every field here is required = false, so an absent element leaves that field null
 * rather than raising an error.
 */
@Root(name = "requestChangeCustomerCa", strict = false)
public class RequestChangeCustomerCa implements KvmSerializable, Serializable {

    @Element(name = "custType", required = false)
    public String custType;
    @Element(name = "busPermitNo", required = false)
    public String busPermitNo;
    @Element(name = "address", required = false)
    public String address;
    /**
     * Slot 3 in the SOAP property table. Unlike the string slots it holds a nested
     * CustRequestCaId, so getPropertyInfo types it by that class.
     */
    @Element(name = "id", required = false)
    public CustRequestCaId id;
    /**
     * Slot 4. It holds a RequestChangeCustomerLegal, which implements KvmSerializable itself, so
     * its own property methods describe the elements written inside this one.
     */
    @Element(name = "requestChangeCustomerLegal", required = false)
    public RequestChangeCustomerLegal requestChangeCustomerLegal;
    @Element(name = "addressEinvoice", required = false)
    public String addressEinvoice;
    @Element(name = "birthDate", required = false)
    public String birthDate;
    @Element(name = "company", required = false)
    public String company;
    @Element(name = "contactEmail", required = false)
    public String contactEmail;
    @Element(name = "contactName", required = false)
    public String contactName;
    @Element(name = "contactPhone", required = false)
    public String contactPhone;
    @Element(name = "contactTitle", required = false)
    public String contactTitle;
    @Element(name = "department", required = false)
    public String department;
    @Element(name = "devStaffCode", required = false)
    public String devStaffCode;
    @Element(name = "devStaffCodeCp", required = false)
    public String devStaffCodeCp;
    @Element(name = "district", required = false)
    public String district;
    @Element(name = "email", required = false)
    public String email;
    @Element(name = "home", required = false)
    public String home; //duong dia chi
    /**
     * idIssueDate and idIssueDateStr are sent as separate string slots, 18 and 19. Nothing here
     * converts one into the other, so a caller must set each one it needs.
     */
    @Element(name = "idIssueDate", required = false)
    public String idIssueDate;
    @Element(name = "idIssueDateStr", required = false)
    public String idIssueDateStr;
    @Element(name = "idIssuePlace", required = false)
    public String idIssuePlace;
    @Element(name = "idNo", required = false)
    public String idNo;
    @Element(name = "idType", required = false)
    public String idType;
    @Element(name = "isSimMarket", required = false)
    public String isSimMarket;
    @Element(name = "isdn", required = false)
    public String isdn;
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "nationality", required = false)
    public String nationality;
    @Element(name = "ogranization", required = false)
    public String ogranization;
    /**
     * popIssueDate and popIssueDateStr work the same way as the id date pair: slots 28 and 29,
     * each set independently with no conversion between them.
     */
    @Element(name = "popIssueDate", required = false)
    public String popIssueDate;
    @Element(name = "popIssueDateStr", required = false)
    public String popIssueDateStr;
    @Element(name = "popIssuePlace", required = false)
    public String popIssuePlace;
    @Element(name = "precinct", required = false)
    public String precinct;//dia chi
    @Element(name = "province", required = false)
    public String province;
    @Element(name = "reasonId", required = false)
    public String reasonId;
    @Element(name = "sex", required = false)
    public String sex;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "streetBlockName", required = false)
    public String streetBlockName;//dia chi
    @Element(name = "streetName", required = false)
    public String streetName;//dia chi
    @Element(name = "subDepartment", required = false)
    public String subDepartment;
    @Element(name = "telFax", required = false)
    public String telFax;
    @Element(name = "tin", required = false)
    public String tin; //ma so thue
    @Element(name = "unit", required = false)
    public String unit;
    @Element(name = "updatedTime", required = false)
    public String updatedTime;
    @Element(name = "updatedUser", required = false)
    public String updatedUser;

    public void setBusPermitNo(String busPermitNo) { this.busPermitNo = busPermitNo; }
    public String getBusPermitNo() { return busPermitNo; }
    /**
     * Getters return the public field as stored, with no default, so a value that was never set or
     * bound reads as null.
     */
    public String getCompany() {
        return company;
    }
    public String getContactEmail() {
        return contactEmail;
    }
    public String getContactName() {
        return contactName;
    }
    public String getContactPhone() {
        return contactPhone;
    }
    public String getContactTitle() {
        return contactTitle;
    }

    /**
     * Returns the value for one ksoap2 property slot. The index order here fixes the order of
     * elements in the SOAP body, and each index must return the field that getPropertyInfo names
     * for the same index. For example, getProperty(2) returns address and getPropertyInfo(2) sets
     * the name to address, so the value is written in an address element.
     */
    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return custType;
            case 1:
                return busPermitNo;
            case 2:
                return address;
            case 3:
                return id;
            case 4:
                return requestChangeCustomerLegal;
            case 5:
                return addressEinvoice;
            case 6:
                return birthDate;
            case 7:
                return company;
            case 8:
                return contactEmail;
            case 9:
                return contactName;
            case 10:
                return contactPhone;
            case 11:
                return contactTitle;
            case 12:
                return department;
            case 13:
                return devStaffCode;
            case 14:
                return devStaffCodeCp;
            case 15:
                return district;
            case 16:
                return email;
            case 17:
                return home;
            case 18:
                return idIssueDate;
            case 19:
                return idIssueDateStr;
            case 20:
                return idIssuePlace;
            case 21:
                return idNo;
            case 22:
                return idType;
            case 23:
                return isSimMarket;
            case 24:
                return isdn;
            case 25:
                return name;
            case 26:
                return nationality;
            case 27:
                return ogranization;
            case 28:
                return popIssueDate;
            case 29:
                return popIssueDateStr;
            case 30:
                return popIssuePlace;
            case 31:
                return precinct;
            case 32:
                return province;
            case 33:
                return reasonId;
            case 34:
                return sex;
            case 35:
                return status;
            case 36:
                return streetBlockName;
            case 37:
                return streetName;
            case 38:
                return subDepartment;
            case 39:
                return telFax;
            case 40:
                return tin;
            case 41:
                return unit;
            case 42:
                return updatedTime;
            case 43:
                return updatedUser;
        }

        // Reached for a negative index or any index of 44 and above, since no case matches.
        return null;
    }

    /**
     * Ignores both arguments, so writing by index changes nothing. Values reach this object only
     * through the public fields, the setters or Simple XML binding.
     */
    @Override
    public void setProperty(int index, Object value) {}

    /**
     * Must equal the number of cases in getProperty and getPropertyInfo, which is indices 0
     * through 43. To add a field to the SOAP payload, add a case to both switches and raise this
     * count; otherwise the new slot is never visited.
     */
    @Override
    public int getPropertyCount() {
        return 44;
    }

    /**
     * Fills the PropertyInfo that ksoap2 passes in with the element name and Java type for one
     * slot. The hashtable argument is never read. Each name matches the field's Simple XML element
     * name, so the SOAP form and the XML form use the same tags.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                // STRING_CLASS marks the slot as a plain string value.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custType";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "busPermitNo";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address";
                break;
            case 3:
                // Typed by class instead of STRING_CLASS because slot 3 holds a nested
                // CustRequestCaId object rather than text.
                info.type = CustRequestCaId.class;
                info.name = "id";
                break;
            case 4:
                // Slot 4 is typed as RequestChangeCustomerLegal so that the nested object is
                // described by its own class.
                info.type = RequestChangeCustomerLegal.class;
                info.name = "requestChangeCustomerLegal";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "addressEinvoice";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "birthDate";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "company";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactEmail";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactName";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactPhone";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactTitle";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "department";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "devStaffCode";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "devStaffCodeCp";
                break;
            case 15:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "district";
                break;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "email";
                break;
            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "home";
                break;
            case 18:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idIssueDate";
                break;
            case 19:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idIssueDateStr";
                break;
            case 20:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idIssuePlace";
                break;
            case 21:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idNo";
                break;
            case 22:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idType";
                break;
            case 23:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "isSimMarket";
                break;
            case 24:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "isdn";
                break;
            case 25:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 26:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nationality";
                break;
            case 27:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ogranization";
                break;
            case 28:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "popIssueDate";
                break;
            case 29:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "popIssueDateStr";
                break;
            case 30:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "popIssuePlace";
                break;
            case 31:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "precinct";
                break;
            case 32:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "province";
                break;
            case 33:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "reasonId";
                break;
            case 34:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "sex";
                break;
            case 35:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 36:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "streetBlockName";
                break;
            case 37:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "streetName";
                break;
            case 38:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subDepartment";
                break;
            case 39:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "telFax";
                break;
            case 40:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tin";
                break;
            case 41:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "unit";
                break;
            case 42:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "updatedTime";
                break;
            case 43:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "updatedUser";
                break;
            // An unknown index leaves info exactly as it was passed in, which pairs with the null
            // that getProperty returns for the same index.
            default:
                break;
        }
    }

    public String getDepartment() {
        return department;
    }
    public String getDistrict() {
        return district;
    }
    public String getEmail() {
        return email;
    }
    public String getIdIssueDate() {
        return idIssueDate;
    }
    public String getIdIssuePlace() {
        return idIssuePlace;
    }
    public String getName() {
        return name;
    }
    public String getOgranization() {
        return ogranization;
    }
    public String getPopIssueDate() {
        return popIssueDate;
    }
    public String getPrecinct() {
        return precinct;
    }
    public String getProvince() {
        return province;
    }
    public String getReasonId() {
        return reasonId;
    }
    /**
     * Returns the nested object itself, not a copy, so any change made through the returned
     * reference alters this request.
     */
    public RequestChangeCustomerLegal getRequestChangeCustomerLegal() {
        return requestChangeCustomerLegal;
    }
    public String getSubDepartment() {
        return subDepartment;
    }
    public String getTelFax() {
        return telFax;
    }
    public String getUnit() {
        return unit;
    }
    public String getAddress() {
        return address;
    }

    /**
     * Setters assign the field directly with no validation or trimming; null and empty strings are
     * stored as given.
     */
    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
    public void setContactTitle(String contactTitle) {
        this.contactTitle = contactTitle;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setIdIssueDateStr(String idIssueDateStr) {
        this.idIssueDateStr = idIssueDateStr;
    }
    public void setIdIssuePlace(String idIssuePlace) {
        this.idIssuePlace = idIssuePlace;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOgranization(String ogranization) {
        this.ogranization = ogranization;
    }
    public void setPopIssueDate(String popIssueDate) {
        this.popIssueDate = popIssueDate;
    }
    public void setPopIssueDateStr(String popIssueDateStr) {
        this.popIssueDateStr = popIssueDateStr;
    }
    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }
    public void setTelFax(String telFax) {
        this.telFax = telFax;
    }
}
