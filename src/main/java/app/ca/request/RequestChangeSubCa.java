/*
 * Describes the subscription side of a change request. It holds dates, serials, staff and shop
 * codes and e-invoice details as strings, plus a CaSubKey id. Simple XML binds each field to an
 * optional element of the same name, and ksoap2 writes the object to SOAP by walking indices 0 to
 * 21 through getPropertyInfo and getProperty. taxEinvoice is declared among the early fields but
 * sits at slot 18 with the e-invoice group, so the SOAP element order comes from the switches, not
 * from the declarations. The getters and setters read and write the public fields directly.
 */
package app.ca.request;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false and every element optional, incoming XML may omit any field or carry extra
 * elements without failing.
 */
@Root(name = "requestChangeSubCa", strict = false)
public class RequestChangeSubCa implements KvmSerializable, Serializable {

    /**
     * The only non-string field. It is slot 0, and getPropertyInfo types it as CaSubKey.
     */
    @Element(name = "id", required = false)
    public CaSubKey id;
    @Element(name = "custId", required = false)
    public String custId;
    @Element(name = "serial", required = false)
    public String serial;
    /**
     * Dates and times are stored and sent as strings with no parsing. Their format is whatever the
     * caller or the incoming XML supplies.
     */
    @Element(name = "createDate", required = false)
    public String createDate;
    @Element(name = "staDatetime", required = false)
    public String staDatetime;
    @Element(name = "endDatetime", required = false)
    public String endDatetime;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "reasonId", required = false)
    public String reasonId;
    @Element(name = "userCreated", required = false)
    public String userCreated;
    @Element(name = "shopCode", required = false)
    public String shopCode;
    @Element(name = "cerDualTime", required = false)
    public String cerDualTime;
    /**
     * Declared here but placed at slot 18 in the property table, after renewUsb and before the
     * three e-invoice fields.
     */
    @Element(name = "taxEinvoice", required = false)
    public String taxEinvoice;
    @Element(name = "productCode", required = false)
    public String productCode;
    @Element(name = "devStaffCode", required = false)
    public String devStaffCode;
    @Element(name = "serialCts", required = false)
    public String serialCts;
    @Element(name = "endEffectDate", required = false)
    public String endEffectDate;
    @Element(name = "totalCerDualTime", required = false)
    public String totalCerDualTime;
    @Element(name = "subId", required = false)
    public String subId;
    @Element(name = "renewUsb", required = false)
    public String renewUsb;

    /**
     * The e-invoice name, address and email fill slots 19 to 21, the last three in the property
     * table.
     */
    @Element(name = "nameEinvoice", required = false)
    public String nameEinvoice;
    @Element(name = "addressEinvoice", required = false)
    public String addressEinvoice;
    @Element(name = "emailEinvoice", required = false)
    public String emailEinvoice;

    public String getAddressEinvoice() {
        return addressEinvoice;
    }
    public String getCerDualTime() {
        return cerDualTime;
    }
    public String getDevStaffCode() {
        return devStaffCode;
    }
    public String getEmailEinvoice() {
        return emailEinvoice;
    }
    /**
     * Returns the key object itself, not a copy, so changes made through it alter this request.
     */
    public CaSubKey getId() {
        return id;
    }
    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }
    public String getProductCode() {
        return productCode;
    }

    /**
     * Returns the value for one ksoap2 slot, and the index order sets the element order in the
     * SOAP body. Each index must match the name getPropertyInfo gives it. For example,
     * getProperty(18) returns taxEinvoice and getPropertyInfo(18) names it taxEinvoice, while
     * getProperty(11) returns productCode even though serialCts and several other fields are
     * declared after it.
     */
    @Override
    public Object getProperty(int i) {
        switch(i)
        {
            case 0:
                return id;
            case 1:
                return custId;
            case 2:
                return serial;
            case 3:
                return createDate;
            case 4:
                return staDatetime;
            case 5:
                return endDatetime;
            case 6:
                return status;
            case 7:
                return reasonId;
            case 8:
                return userCreated;
            case 9:
                return shopCode;
            case 10:
                return cerDualTime;
            case 11:
                return productCode;
            case 12:
                return devStaffCode;
            case 13:
                return serialCts;
            case 14:
                return endEffectDate;
            case 15:
                return totalCerDualTime;
            case 16:
                return subId;
            case 17:
                return renewUsb;
            case 18:
                return taxEinvoice;
            case 19:
                return nameEinvoice;
            case 20:
                return addressEinvoice;
            case 21:
                return emailEinvoice;

        }
        // Reached for a negative index or any index of 22 and above.
        return null;
    }

    /**
     * Ignores its arguments, so values are set only through the fields, the setters or XML
     * binding.
     */
    @Override
    public void setProperty(int index, Object value) {}

    /**
     * Must equal the 22 cases, 0 through 21, in both switches. Raising it without adding matching
     * cases would make getProperty return null for the new index, while that index is left
     * undescribed.
     */
    @Override
    public int getPropertyCount() {
        return 22;
    }

    /**
     * Supplies the element name and type for each slot without reading the hashtable. The names
     * repeat the Simple XML element names.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                // Typed by class because slot 0 holds a CaSubKey object instead of text.
                info.type = CaSubKey.class;
                info.name = "id";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "custId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "serial";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "createDate";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "staDatetime";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "endDatetime";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "status";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "reasonId";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreated";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "shopCode";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "cerDualTime";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "productCode";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "devStaffCode";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "serialCts";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "endEffectDate";
                break;
            case 15:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "totalCerDualTime";
                break;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "renewUsb";
                break;
            case 18:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taxEinvoice";
                break;
            case 19:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nameEinvoice";
                break;
            case 20:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "addressEinvoice";
                break;
            case 21:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "emailEinvoice";
                break;
            // An unknown index leaves info unchanged.
            default:
                break;
        }
    }

    public String getReasonId() {
        return reasonId;
    }
    public String getRenewUsb() {
        return renewUsb;
    }
    public String getTaxEinvoice() { return taxEinvoice; }

    /**
     * Setters assign the field directly; null or empty values are stored as given.
     */
    public void setAddressEinvoice(String addressEinvoice) {
        this.addressEinvoice = addressEinvoice;
    }
    public void setCerDualTime(String cerDualTime) {
        this.cerDualTime = cerDualTime;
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

    public String getNameEinvoice() { return nameEinvoice; }
    public void setTaxEinvoice(String taxEinvoice) { this.taxEinvoice = taxEinvoice; }
}
