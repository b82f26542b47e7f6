/*
 * Sends a token, sub id, reason id, request status, user token, action record list and a digital
 * profile flag to a SOAP service through ksoap2. ksoap2 reads getPropertyCount, then for each
 * index the name and type from getPropertyInfo and the value from getProperty, so the index layout
 * shared by those methods sets the element order.
 */
package app.ca.request;

import java.util.Hashtable;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.UserInfo;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubAuthRequest implements KvmSerializable {
	public String tokenId;
	public String subId;
	public String reasonId;
	public String requestStatus;
	public boolean useDigitalProfile;
	public ActionRecordList lstRecordsBO;
	/**
	 * userToken has no setter and is assigned directly through the public field.
	 */
	public UserInfo userToken;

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
        	// The user token goes out right after requestStatus.
        	return userToken;
		case 5:
            return lstRecordsBO;
        case 6:
            // useDigitalProfile is autoboxed to Boolean and declared BOOLEAN_CLASS, but goes on
            // the wire as isUseDigitalProfile.
            return useDigitalProfile;
		default:
            return null;
	}
	}

	@Override
	public int getPropertyCount() {
		// Seven properties, indices 0 to 6: the CustomerCaRequest layout without devStaffCode and
		// customerCa, with userToken at 4 instead of 5.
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
			info.type = UserInfo.class;
			info.name = "userToken";
			break;
		case 5:
			info.type = ActionRecordList.class;
			info.name = "lstRecordsBO";
			break;
		case 6:
			info.type = PropertyInfo.BOOLEAN_CLASS;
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
