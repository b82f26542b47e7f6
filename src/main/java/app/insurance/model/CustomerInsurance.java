/*
 * Holds one customer record that crosses the network in two ways. Simple XML fills the public
 * fields from the element of the same name when parsing, and the ksoap2 KvmSerializable methods
 * expose the same fields by index for SOAP writing and reading. The 35 fields map to indexes 0 to
 * 34 in declaration order. getProperty, getPropertyInfo and setProperty must all use that one
 * mapping, and getPropertyCount must return its size. Every field is a String, including the
 * dates, and any field can be null. Serializable lets the whole record be passed by Java
 * serialization.
 */
package app.insurance.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name matches the entry name that CustomerInsuranceResponse uses for its inline list, so
 * each repeated lstCustomerInsurrance element there becomes one instance of this class. strict =
 * false makes Simple XML skip child elements that have no matching field rather than fail.
 */
@Root(name = "lstCustomerInsurrance", strict = false)
public class CustomerInsurance implements KvmSerializable, Serializable {
    /**
     * required = false on this field and every field below lets the element be missing from the
     * XML. The field then keeps its default of null, so callers must expect null from any getter.
     * This field is index 0 in the KvmSerializable mapping.
     */
    @Element(name = "address", required = false)
    public String address;
    /**
     * Index 1 in the KvmSerializable mapping. It has no getter or setter, so code reaches it
     * through the public field or by index.
     */
    @Element(name = "addressEinvoice", required = false)
    public String addressEinvoice;
    @Element(name = "bankAcount", required = false)
    public String bankAcount;
    @Element(name = "bankName", required = false)
    public String bankName;
    @Element(name = "budgetCode", required = false)
    public String budgetCode;
    @Element(name = "contactEmail", required = false)
    public String contactEmail;
    @Element(name = "contactName", required = false)
    public String contactName;
    @Element(name = "contactPhone", required = false)
    public String contactPhone;
    @Element(name = "contactTitle", required = false)
    public String contactTitle;
    /**
     * Index 9 in the KvmSerializable mapping. Like several other fields it has no accessor and is
     * read directly.
     */
    @Element(name = "custId", required = false)
    public String custId;
    @Element(name = "districtCode", required = false)
    public String districtCode;
    @Element(name = "districtName", required = false)
    public String districtName;
    @Element(name = "faxNo", required = false)
    public String faxNo;
    @Element(name = "fiscalYear", required = false)
    public String fiscalYear;
    @Element(name = "guidId", required = false)
    public String guidId;
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "nation", required = false)
    public String nation;
    @Element(name = "objectType", required = false)
    public String objectType;
    @Element(name = "organizationType", required = false)
    public String organizationType;
    @Element(name = "provinceCode", required = false)
    public String provinceCode;
    @Element(name = "provinceName", required = false)
    public String provinceName;
    @Element(name = "signPeople", required = false)
    public String signPeople;
    @Element(name = "signPeopleEmail", required = false)
    public String signPeopleEmail;
    @Element(name = "signPeopleTitle", required = false)
    public String signPeopleTitle;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "streetBlock", required = false)
    public String streetBlock;
    @Element(name = "taxCode", required = false)
    public String taxCode;
    @Element(name = "tel", required = false)
    public String tel;
    @Element(name = "unitCode", required = false)
    public String unitCode;
    @Element(name = "updatedTime", required = false)
    public String updatedTime;
    @Element(name = "updatedUser", required = false)
    public String updatedUser;
    @Element(name = "wardCode", required = false)
    public String wardCode;
    @Element(name = "wardName", required = false)
    public String wardName;
    /**
     * The last two fields, popIssueDate and popIssueDateStr, take indexes 33 and 34. Any new field
     * must take index 35 in all three switches, and the count must be raised to match.
     */
    @Element(name = "popIssueDate", required = false)
    public String popIssueDate;
    @Element(name = "popIssueDateStr", required = false)
    public String popIssueDateStr;

    /**
     * Returns the parsed value, or null when the element was absent and nothing has set the field
     * since.
     */
    public String getAddress() {
        return this.address;
    }

    public String getBudgetCode() {
        return this.budgetCode;
    }

    public String getContactEmail() {
        return this.contactEmail;
    }

    public String getContactName() {
        return this.contactName;
    }

    public String getContactPhone() {
        return this.contactPhone;
    }

    public String getContactTitle() {
        return this.contactTitle;
    }

    public String getDistrictCode() {
        return this.districtCode;
    }

    /**
     * ksoap2 calls this once for each index from 0 up to getPropertyCount minus one when it writes
     * the object, pairing each value with the name and type from getPropertyInfo. For example,
     * index 26 returns taxCode here, getPropertyInfo names it "taxCode", and setProperty(26, v)
     * writes taxCode, so the three stay in step.
     */
    @Override
    public Object getProperty(int index) {
        // The cases follow the field declaration order exactly. Reordering fields does not matter,
        // but reordering or skipping a case here without the same change in the other two switches
        // sends values out under the wrong element names.
        switch (index) {
            case 0:
                return this.address;
            case 1:
                return this.addressEinvoice;
            case 2:
                return this.bankAcount;
            case 3:
                return this.bankName;
            case 4:
                return this.budgetCode;
            case 5:
                return this.contactEmail;
            case 6:
                return this.contactName;
            case 7:
                return this.contactPhone;
            case 8:
                return this.contactTitle;
            case 9:
                return this.custId;
            case 10:
                return this.districtCode;
            case 11:
                return this.districtName;
            case 12:
                return this.faxNo;
            case 13:
                return this.fiscalYear;
            case 14:
                return this.guidId;
            case 15:
                return this.name;
            case 16:
                return this.nation;
            case 17:
                return this.objectType;
            case 18:
                return this.organizationType;
            case 19:
                return this.provinceCode;
            case 20:
                return this.provinceName;
            case 21:
                return this.signPeople;
            case 22:
                return this.signPeopleEmail;
            case 23:
                return this.signPeopleTitle;
            case 24:
                return this.status;
            case 25:
                return this.streetBlock;
            case 26:
                return this.taxCode;
            case 27:
                return this.tel;
            case 28:
                return this.unitCode;
            case 29:
                return this.updatedTime;
            case 30:
                return this.updatedUser;
            case 31:
                return this.wardCode;
            case 32:
                return this.wardName;
            case 33:
                return this.popIssueDate;
            case 34:
                return this.popIssueDateStr;
            // An index outside 0 to 34 yields null rather than an exception, so a count larger
            // than 35 would emit empty properties instead of failing.
            default:
                return null;
        }
    }

    /**
     * Fills the supplied PropertyInfo with the type and element name for one index. The Hashtable
     * argument is not read. ksoap2 uses the name as the SOAP element name on output and to match
     * incoming elements to an index on input.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // There is no default branch, so an index past 34 leaves info exactly as the caller passed
        // it in.
        switch (index) {
            case 0:
                // Every property is declared as a string, matching the String fields, so values go
                // out as text and nothing is converted to numbers or dates.
                info.type = PropertyInfo.STRING_CLASS;
                // Each name here is the same as the Simple XML element name on the field. A SOAP
                // body built from this object therefore uses the same element names that the
                // parser expects.
                info.name = "address";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "addressEinvoice";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "bankAcount";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "bankName";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "budgetCode";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactEmail";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactName";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactPhone";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactTitle";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custId";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "districtCode";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "districtName";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "faxNo";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fiscalYear";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "guidId";
                break;
            case 15:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nation";
                break;
            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "objectType";
                break;
            case 18:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "organizationType";
                break;
            case 19:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "provinceCode";
                break;
            case 20:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "provinceName";
                break;
            case 21:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "signPeople";
                break;
            case 22:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "signPeopleEmail";
                break;
            case 23:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "signPeopleTitle";
                break;
            case 24:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 25:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "streetBlock";
                break;
            case 26:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taxCode";
                break;
            case 27:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tel";
                break;
            case 28:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "unitCode";
                break;
            case 29:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "updatedTime";
                break;
            case 30:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "updatedUser";
                break;
            case 31:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "wardCode";
                break;
            case 32:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "wardName";
                break;
            case 33:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "popIssueDate";
                break;
            case 34:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "popIssueDateStr";
                break;
        }
    }

    public String getDistrictName() {
        return this.districtName;
    }

    public String getFiscalYear() {
        return this.fiscalYear;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The plain setters assign directly and accept null. setProperty does not, because it calls
     * toString on its argument.
     */
    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public String getProvinceCode() {
        return this.provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSignPeople(String signPeople) {
        this.signPeople = signPeople;
    }

    public void setSignPeopleEmail(String signPeopleEmail) {
        this.signPeopleEmail = signPeopleEmail;
    }

    public void setSignPeopleTitle(String signPeopleTitle) {
        this.signPeopleTitle = signPeopleTitle;
    }

    public void setStreetBlock(String streetBlock) {
        this.streetBlock = streetBlock;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    /**
     * ksoap2 calls this while reading, with the index it resolved from the element name through
     * getPropertyInfo. The value is converted to a String with toString before it is stored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // value must be non-null, because toString is called on it. A numeric or other
                // non-String object is stored as its text form, for example 12 becomes "12".
                this.address = value.toString();
                break;
            case 1:
                this.addressEinvoice = value.toString();
                break;
            case 2:
                this.bankAcount = value.toString();
                break;
            case 3:
                this.bankName = value.toString();
                break;
            case 4:
                this.budgetCode = value.toString();
                break;
            case 5:
                this.contactEmail = value.toString();
                break;
            case 6:
                this.contactName = value.toString();
                break;
            case 7:
                this.contactPhone = value.toString();
                break;
            case 8:
                this.contactTitle = value.toString();
                break;
            case 9:
                this.custId = value.toString();
                break;
            case 10:
                this.districtCode = value.toString();
                break;
            case 11:
                this.districtName = value.toString();
                break;
            case 12:
                this.faxNo = value.toString();
                break;
            case 13:
                this.fiscalYear = value.toString();
                break;
            case 14:
                this.guidId = value.toString();
                break;
            case 15:
                this.name = value.toString();
                break;
            case 16:
                this.nation = value.toString();
                break;
            case 17:
                this.objectType = value.toString();
                break;
            case 18:
                this.organizationType = value.toString();
                break;
            case 19:
                this.provinceCode = value.toString();
                break;
            case 20:
                this.provinceName = value.toString();
                break;
            case 21:
                this.signPeople = value.toString();
                break;
            case 22:
                this.signPeopleEmail = value.toString();
                break;
            case 23:
                this.signPeopleTitle = value.toString();
                break;
            case 24:
                this.status = value.toString();
                break;
            case 25:
                this.streetBlock = value.toString();
                break;
            case 26:
                this.taxCode = value.toString();
                break;
            case 27:
                this.tel = value.toString();
                break;
            case 28:
                this.unitCode = value.toString();
                break;
            case 29:
                this.updatedTime = value.toString();
                break;
            case 30:
                this.updatedUser = value.toString();
                break;
            case 31:
                this.wardCode = value.toString();
                break;
            case 32:
                this.wardName = value.toString();
                break;
            case 33:
                this.popIssueDate = value.toString();
                break;
            case 34:
                this.popIssueDateStr = value.toString();
                break;
            // Unknown indexes are ignored, so an incoming property outside 0 to 34 changes
            // nothing.
            default:
                break;
        }
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setWardCode(String wardCode) {
        this.wardCode = wardCode;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBudgetCode(String budgetCode) {
        this.budgetCode = budgetCode;
    }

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

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setFiscalYear(String fiscalYear) {
        this.fiscalYear = fiscalYear;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw popIssueDate text as received. No date parsing happens in this class.
     */
    public String getPopIssueDate() {
        return popIssueDate;
    }

    /**
     * Sets the string form kept alongside popIssueDate. It is stored as given, with no check that
     * it agrees with popIssueDate.
     */
    public void setPopIssueDateStr(String popIssueDateStr) {
        this.popIssueDateStr = popIssueDateStr;
    }

    public String getProvinceName() {
        return this.provinceName;
    }

    public String getSignPeople() {
        return this.signPeople;
    }

    public String getSignPeopleEmail() {
        return this.signPeopleEmail;
    }

    public String getSignPeopleTitle() {
        return this.signPeopleTitle;
    }

    public String getStreetBlock() {
        return this.streetBlock;
    }

    public String getTaxCode() {
        return this.taxCode;
    }

    public String getTel() {
        return this.tel;
    }

    public String getWardCode() {
        return this.wardCode;
    }

    public String getWardName() {
        return this.wardName;
    }

    /**
     * ksoap2 reads this value to decide how many indexes to visit when writing and reading the
     * object.
     */
    @Override
    public int getPropertyCount() {
        // 35 covers indexes 0 to 34, one for each declared field. A smaller value would silently
        // drop the trailing fields, popIssueDate and popIssueDateStr, from SOAP traffic.
        return 35;
    }
}
