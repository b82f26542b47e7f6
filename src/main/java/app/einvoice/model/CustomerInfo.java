/*
 * Carries one customer record in both directions: Simple XML fills it from a response element, and
 * ksoap2 reads or writes it as a SOAP object through an index-based property view. The fields are
 * public and are also reached through getters and setters, so all three access paths share the
 * same state. The ksoap2 view maps indices 0 to 31 to fields in a fixed order. getProperty,
 * getPropertyInfo and setProperty must agree on that order, and getPropertyCount must equal the
 * number of indices. Index 9 is the one nested object, a CustomerLegal; every other property is a
 * string.
 */
package app.einvoice.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip child elements that have no matching field instead of
 * failing.
 */
@Root(name = "<customerCa>", strict = false)
public class CustomerInfo implements KvmSerializable, Serializable {
	/**
	 * Every element is optional, so any one missing from the XML leaves its field null.
	 */
	@Element(name = "address", required = false)
	public String address;
	@Element(name = "addressEinvoice", required = false)
	public String addressEinvoice;
	@Element(name = "busPermitNo", required = false)
	public String busPermitNo;
	@Element(name = "contactEmail", required = false)
	public String contactEmail;
	@Element(name = "contactName", required = false)
	public String contactName;
	@Element(name = "contactPhone", required = false)
	public String contactPhone;
	@Element(name = "contactTitle", required = false)
	public String contactTitle;
	@Element(name = "custId", required = false)
	public String custId;
	/**
	 * Kept as a string here, while CustomerQueryRequest sends custType as an int; this class does
	 * no conversion between the two.
	 */
	@Element(name = "custType", required = false)
	public String custType;
	/**
	 * The only non-string field: it is parsed as a nested element and, for ksoap2, reported with
	 * its own class rather than as a string.
	 */
	@Element(name = "customerLegal", required = false)
	public CustomerLegal customerLegal;
	@Element(name = "district", required = false)
	public String district;
	@Element(name = "email", required = false)
	public String email;
	@Element(name = "name", required = false)
	public String name;
	/**
	 * Stored separately from popIssueDateStr at index 23; both are plain strings, and nothing here
	 * converts one into the other.
	 */
	@Element(name = "popIssueDate", required = false)
	public String popIssueDate;
	@Element(name = "province", required = false)
	public String province;
	@Element(name = "status", required = false)
	public String status;
	@Element(name = "telFax", required = false)
	public String telFax;
	@Element(name = "tin", required = false)
	public String tin;
	@Element(name = "updatedTime", required = false)
	public String updatedTime;
	@Element(name = "updatedUser", required = false)
	public String updatedUser;
	@Element(name = "popIssuePlace", required = false)
	public String popIssuePlace;
	/**
	 * The field, the element name and the ksoap2 name at index 21 are all spelled ogranization;
	 * renaming any one of them breaks the match with the XML tag.
	 */
	@Element(name = "ogranization", required = false)
	public String ogranization;
	@Element(name = "precinct", required = false)
	public String precinct;
	@Element(name = "popIssueDateStr", required = false)
	public String popIssueDateStr;
	@Element(name = "idNo", required = false)
	public String idNo;
	@Element(name = "idIssueDate", required = false)
	public String idIssueDate;
	@Element(name = "idIssuePlace", required = false)
	public String idIssuePlace;
	@Element(name = "company", required = false)
	public String company;
	@Element(name = "unit", required = false)
	public String unit;
	@Element(name = "department", required = false)
	public String department;
	@Element(name = "subDepartment", required = false)
	public String subDepartment;
	@Element(name = "idIssueDateStr", required = false)
	public String idIssueDateStr;

	public CustomerInfo(@Element(name = "address") String address,
						@Element(name = "addressEinvoice") String addressEinvoice,
						@Element(name = "busPermitNo") String busPermitNo,
						@Element(name = "contactEmail") String contactEmail,
						@Element(name = "contactName") String contactName,
						@Element(name = "contactPhone") String contactPhone,
						@Element(name = "contactTitle") String contactTitle,
						@Element(name = "custId") String custId,
						@Element(name = "custType") String custType,
						@Element(name = "customerLegal") CustomerLegal customerLegal,
						@Element(name = "district") String district,
						@Element(name = "email") String email,
						@Element(name = "name") String name,
						@Element(name = "popIssueDate") String popIssueDate,
						@Element(name = "province") String province,
						@Element(name = "status") String status,
						@Element(name = "telFax") String telFax,
						@Element(name = "tin") String tin,
						@Element(name = "updatedTime") String updatedTime,
						@Element(name = "updatedUser") String updatedUser,
						@Element(name = "popIssuePlace") String popIssuePlace,
						@Element(name = "ogranization") String ogranization,
						@Element(name = "precinct") String precinct,
						@Element(name = "popIssueDateStr") String popIssueDateStr,
						@Element(name = "idNo") String idNo,
						@Element(name = "idIssueDate") String idIssueDate,
						@Element(name = "idIssuePlace") String idIssuePlace,
						@Element(name = "company") String company,
						@Element(name = "unit") String unit,
						@Element(name = "department") String department,
						@Element(name = "subDepartment") String subDepartment,
						@Element(name = "idIssueDateStr") String idIssueDateStr) {
		super();
		this.address = address;
		this.addressEinvoice = addressEinvoice;
		this.busPermitNo = busPermitNo;
		this.contactEmail = contactEmail;
		this.contactName = contactName;
		this.contactPhone = contactPhone;
		this.contactTitle = contactTitle;
		this.custId = custId;
		this.custType = custType;
		this.customerLegal = customerLegal;
		this.district = district;
		this.email = email;
		this.name = name;
		this.popIssueDate = popIssueDate;
		this.province = province;
		this.status = status;
		this.telFax = telFax;
		this.tin = tin;
		this.updatedTime = updatedTime;
		this.updatedUser = updatedUser;
		this.popIssuePlace = popIssuePlace;
		this.ogranization = ogranization;
		this.precinct = precinct;
		this.popIssueDateStr = popIssueDateStr;
		this.idNo = idNo;
		this.idIssueDate = idIssueDate;
		this.idIssuePlace = idIssuePlace;
		this.company = company;
		this.unit = unit;
		this.department = department;
		this.subDepartment = subDepartment;
		this.idIssueDateStr = idIssueDateStr;
	}

	/**
	 * Leaves every field null, so Simple XML or ksoap2 can create the object first and fill it
	 * afterwards, by field injection or through setProperty.
	 */
	public CustomerInfo() {
	}

	/**
	 * Getters return the field as stored, with no copy and no default; a missing element yields
	 * null.
	 */
	public String getAddress() {
		return address;
	}

	public String getBusPermitNo() {
		return busPermitNo;
	}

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

	public String getCustId() {
		return custId;
	}

	public String getCustType() {
		return custType;
	}

	/**
	 * Returns the same CustomerLegal instance held here, so changes made through it show in this
	 * object.
	 */
	public CustomerLegal getCustomerLegal() {
		return customerLegal;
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

	public String getIdNo() {
		return idNo;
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

	public String getPopIssuePlace() {
		return popIssuePlace;
	}

	public String getPrecinct() {
		return precinct;
	}

	public String getProvince() {
		return province;
	}

	public String getStatus() {
		return status;
	}

	public String getSubDepartment() {
		return subDepartment;
	}

	public String getTelFax() {
		return telFax;
	}

	public String getTin() {
		return tin;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Read side of the ksoap2 view: returns the field at the given index in the order fixed by
	 * getPropertyInfo. For example, index 9 gives the CustomerLegal object and index 17 gives tin.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
			case 0:
				return address;
			case 1:
				return addressEinvoice;
			case 2:
				return busPermitNo;
			case 3:
				return contactEmail;
			case 4:
				return contactName;
			case 5:
				return contactPhone;
			case 6:
				return contactTitle;
			case 7:
				return custId;
			case 8:
				return custType;
			case 9:
				// Returned as the nested object, not as a string, so ksoap2 can write out its own
				// properties.
				return customerLegal;
			case 10:
				return district;
			case 11:
				return email;
			case 12:
				return name;
			case 13:
				return popIssueDate;
			case 14:
				return province;
			case 15:
				return status;
			case 16:
				return telFax;
			case 17:
				return tin;
			case 18:
				return updatedTime;
			case 19:
				return updatedUser;
			case 20:
				return popIssuePlace;
			case 21:
				return ogranization;
			case 22:
				return precinct;
			case 23:
				return popIssueDateStr;
			case 24:
				return idNo;
			case 25:
				return idIssueDate;
			case 26:
				return idIssuePlace;
			case 27:
				return company;
			case 28:
				return unit;
			case 29:
				return department;
			case 30:
				return subDepartment;
			case 31:
				return idIssueDateStr;
		}
		// Any index outside 0 to 31 falls through the switch and yields null.
		return null;
	}

	/**
	 * Must equal the number of cases in the three switches. ksoap2 walks indices from 0 up to this
	 * count minus 1, so 32 covers 0 through 31, and a smaller value would leave the last fields
	 * out of the SOAP message.
	 */
	@Override
	public int getPropertyCount() {
		return 32;
	}

	/**
	 * Fills info with the element name and type for each index. The names repeat the field names,
	 * and the index mapping must match getProperty and setProperty exactly. An index outside 0 to
	 * 31 matches no case and leaves info unchanged.
	 */
	@Override
	public void getPropertyInfo(int index,
			@SuppressWarnings("rawtypes") Hashtable hashtable, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "address";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "addressEinvoice";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "busPermitNo";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "contactEmail";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "contactName";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "contactPhone";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "contactTitle";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "custId";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "custType";
			break;
		case 9:
			// Typed with CustomerLegal.class instead of STRING_CLASS, so the nested object is
			// handled as a complex type rather than as text.
			info.type = CustomerLegal.class;
			info.name = "customerLegal";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "district";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "email";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "name";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "popIssueDate";
			break;
		case 14:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "province";
			break;
		case 15:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "status";
			break;
		case 16:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "telFax";
			break;
		case 17:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "tin";
			break;
		case 18:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "updatedTime";
			break;
		case 19:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "updatedUser";
			break;
		case 20:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "popIssuePlace";
			break;
		case 21:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ogranization";
			break;
		case 22:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "precinct";
			break;
		case 23:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "popIssueDateStr";
			break;
		case 24:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "idNo";
			break;
		case 25:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "idIssueDate";
			break;
		case 26:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "idIssuePlace";
			break;
		case 27:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "company";
			break;
		case 28:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "unit";
			break;
		case 29:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "department";
			break;
		case 30:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "subDepartment";
			break;
		case 31:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "idIssueDateStr";
			break;
		}
	}

	/**
	 * Write side of the ksoap2 view, used when a parsed SOAP value is stored into this object.
	 * String fields take value.toString(), so a wrapped primitive is stored as its text; for
	 * example, setProperty(17, "x") sets tin to "x". A null value at any string index throws
	 * NullPointerException.
	 */
	@Override
	public void setProperty(int index, Object value) {
		// An index outside 0 to 31 matches no case, and the value is dropped.
		switch (index) {
		case 0:
			address = value.toString();
			break;
		case 1:
			addressEinvoice = value.toString();
			break;
		case 2:
			busPermitNo = value.toString();
			break;
		case 3:
			contactEmail = value.toString();
			break;
		case 4:
			contactName = value.toString();
			break;
		case 5:
			contactPhone = value.toString();
			break;
		case 6:
			contactTitle = value.toString();
			break;
		case 7:
			custId = value.toString();
			break;
		case 8:
			custType = value.toString();
			break;
		case 9:
			// Cast rather than converted: a value that is not a CustomerLegal throws
			// ClassCastException, while null is stored as null.
			customerLegal = (CustomerLegal) value;
			break;
		case 10:
			district = value.toString();
			break;
		case 11:
			email = value.toString();
			break;
		case 12:
			name = value.toString();
			break;
		case 13:
			popIssueDate = value.toString();
			break;
		case 14:
			province = value.toString();
			break;
		case 15:
			status = value.toString();
			break;
		case 16:
			telFax = value.toString();
			break;
		case 17:
			tin = value.toString();
			break;
		case 18:
			updatedTime = value.toString();
			break;
		case 19:
			updatedUser = value.toString();
			break;
		case 20:
			popIssuePlace = value.toString();
			break;
		case 21:
			ogranization = value.toString();
			break;
		case 22:
			precinct = value.toString();
			break;
		case 23:
			popIssueDateStr = value.toString();
			break;
		case 24:
			idNo = value.toString();
			break;
		case 25:
			idIssueDate = value.toString();
			break;
		case 26:
			idIssuePlace = value.toString();
			break;
		case 27:
			company = value.toString();
			break;
		case 28:
			unit = value.toString();
			break;
		case 29:
			department = value.toString();
			break;
		case 30:
			subDepartment = value.toString();
			break;
		case 31:
			idIssueDateStr = value.toString();
			break;
		}
	}

	/**
	 * Setters write the public field directly with no validation. They and setProperty update the
	 * same state, so whichever runs last wins.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressEinvoice(String addressEinvoice) {
		this.addressEinvoice = addressEinvoice;
	}

	public void setBusPermitNo(String busPermitNo) {
		this.busPermitNo = busPermitNo;
	}

	public void setCompany(String company) {
		this.company = company;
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

	public void setCustId(String custId) {
		this.custId = custId;
	}

	/**
	 * Stores the reference it is given, not a copy, so the caller and this object share one
	 * CustomerLegal.
	 */
	public void setCustomerLegal(CustomerLegal customerLegal) {
		this.customerLegal = customerLegal;
	}

	public void setCustType(String custType) {
		this.custType = custType;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIdIssueDate(String idIssueDate) {
		this.idIssueDate = idIssueDate;
	}

	/**
	 * This class has no getter for idIssueDateStr; read it through the public field or getProperty
	 * index 31.
	 */
	public void setIdIssueDateStr(String idIssueDateStr) {
		this.idIssueDateStr = idIssueDateStr;
	}

	public void setIdIssuePlace(String idIssuePlace) {
		this.idIssuePlace = idIssuePlace;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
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

	/**
	 * popIssueDateStr likewise has no getter and is read through the field or getProperty index
	 * 23.
	 */
	public void setPopIssueDateStr(String popIssueDateStr) {
		this.popIssueDateStr = popIssueDateStr;
	}

	public void setPopIssuePlace(String popIssuePlace) {
		this.popIssuePlace = popIssuePlace;
	}

	public void setPrecinct(String precinct) {
		this.precinct = precinct;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSubDepartment(String subDepartment) {
		this.subDepartment = subDepartment;
	}

	public void setTelFax(String telFax) {
		this.telFax = telFax;
	}

	public void setTin(String tin) {
		this.tin = tin;
	}

	/**
	 * status, updatedTime and updatedUser have no setter; they change only through the public
	 * fields, the constructor, or setProperty indices 15, 18 and 19.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
