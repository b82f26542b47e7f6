/*
 * Packs customer data, an action record list, a user token and several status fields into a SOAP
 * request body for ksoap2, which reads the object through the three KvmSerializable methods below.
 * The serializer asks getPropertyCount for the number of properties, then for each index from 0 up
 * calls getPropertyInfo for the element name and type and getProperty for the value, so those
 * three methods must agree index for index. Callers fill the public fields directly or through the
 * setters before the request is sent.
 */
package app.ca.request;

import java.util.Hashtable;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.UserInfo;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 
 * Request carrying customer_ca data
 * 
 */
public class CustomerCaRequest implements KvmSerializable {
	/**
	 * Fields are declared in a different order from the wire indices; the switch statements, not
	 * this order, fix the element order, so userToken goes out before customerCa.
	 */
	public String tokenId;
	public String subId;
	public String reasonId;
	public String requestStatus;
	public String devStaffCode;
	public CustomerInfo customerCa;
	public ActionRecordList lstRecordsBO;
	public UserInfo userToken;
	public boolean useDigitalProfile;

	@Override
	public Object getProperty(int arg0) {
		switch (arg0) {
        case 0:
            return tokenId;
        case 1:
            return subId;
        case 2:
            return reasonId;
        case 3:
            return requestStatus;
        case 4:
        	return devStaffCode;
        case 5:
        	return userToken;
        case 6:
        	return customerCa;
        case 7:
			return lstRecordsBO;
        case 8:
			// The boolean is autoboxed to a Boolean here, matching the BOOLEAN_CLASS type that
			// getPropertyInfo declares for index 8.
			return useDigitalProfile;
        default:
            return null;
	}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo, indices 0 to 8; a
		// higher count without new cases would yield null values paired with unset info.
		return 9;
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
			info.name = "subId";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "reasonId";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "requestStatus";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "devStaffCode";
			break;
		case 5:
			info.type = UserInfo.class;
			info.name = "userToken";
			break;
		case 6:
			info.type = CustomerInfo.class;
			info.name = "customerCa";
			break;			
		case 7:
			info.type = ActionRecordList.class;
			info.name = "lstRecordsBO";
			break;
		case 8:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			// The wire name carries an is prefix, so it differs from the field name
			// useDigitalProfile.
			info.name = "isUseDigitalProfile";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {

	}

	/**
	 * @param reasonId
	 *            the reasonId to set
	 */
	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}

	/**
	 * @param requestStatus
	 *            the requestStatus to set
	 */
	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}

	/**
	 * @param subId
	 *            the subId to set
	 */
	public void setSubId(String subId) {
		this.subId = subId;
	}

	/**
	 * @param tokenId
	 *            the tokenId to set
	 */
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setCustomerCa(CustomerInfo customerCa) {
		this.customerCa = customerCa;
	}

	/**
	 * @param lstRecordsBO
	 *            the lstRecordsBO to set
	 */
	public void setLstRecordsBO(ActionRecordList lstRecordsBO) {
		this.lstRecordsBO = lstRecordsBO;
	}

	/**
	 * @param useDigitalProfile
	 *            the useDigitalProfile to set
	 */
	public void setUseDigitalProfile(boolean useDigitalProfile) {
		this.useDigitalProfile = useDigitalProfile;
	}

}
