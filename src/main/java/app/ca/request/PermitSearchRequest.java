/*
 * Carries permit search criteria as a ksoap2 SOAP request: identity and tax numbers, permit
 * number, request type and status, equipment type, a date range, assignee and creator users, and a
 * user token. The serializer walks indices 0 to getPropertyCount minus one, pairing the element
 * name and type from getPropertyInfo with the value from getProperty, and can fill the object back
 * through setProperty using the same indices. Because the class also implements java Serializable,
 * instances can be written with standard Java object serialization.
 */
package app.ca.request;

import java.io.Serializable;
import java.util.Hashtable;

import app.einvoice.model.UserInfo;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PermitSearchRequest implements KvmSerializable, Serializable {
	public String tokenId;
	public String idNo;
	public String tin;
	public String busPermitNo;
	public String requestType;
	public String reqStatus;
	public String equipmentType;
	/**
	 * fromDate and toDate are plain strings sent as given; no format or ordering of the range is
	 * checked here.
	 */
	public String fromDate;
	public String toDate;
	public String userAssign;

	public String userCreated;
	public UserInfo userToken;

	@Override
	public Object getProperty(int arg0) {
		switch (arg0) {
        case 0:
			// The user token comes first at index 0, so its element precedes every string field in
			// the request body.
			return userToken;
        case 1:
            return tokenId;
        case 2:
            return idNo;
        case 3:
        	return tin;
        case 4:
            return busPermitNo;
        case 5:
        	return requestType;
        case 6:
            return reqStatus;
        case 7:
			return equipmentType;
        case 8:
            return fromDate;
        case 9:
        	return toDate;
        case 10:
            // userAssign at index 10 and userCreated at index 11 go out after the date range.
            return userAssign; 
        case 11:
            return userCreated;
		default:
            return null;
	}
	}

	@Override
	public int getPropertyCount() {
		// Twelve properties, indices 0 to 11; this count and the switch statements in getProperty,
		// getPropertyInfo and setProperty must stay in step when a field is added.
		return 12;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = UserInfo.class;
			info.name = "userToken";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "tokenId";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "idNo";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "tin";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "busPermitNo";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "requestType";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "reqStatus";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "equipmentType";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "fromDate";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "toDate";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userAssign";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userCreated";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object newValue) {
		// Each index maps to the same field as in getProperty. Index 0 casts to UserInfo, so any
		// other object type throws ClassCastException; indices 1 to 11 store newValue.toString(),
		// which throws NullPointerException for a null value. Unknown indices are ignored.
		switch (index) {
		case 0:
			userToken = (UserInfo) newValue;
			break;
		case 1:
			tokenId = newValue.toString();
			break;
		case 2:
			idNo = newValue.toString();
			break;
		case 3:
			tin = newValue.toString();
			break;
		case 4:
			busPermitNo = newValue.toString();
			break;
		case 5:
			requestType = newValue.toString();
			break;
		case 6:
			reqStatus = newValue.toString();
			break;
		case 7:
			equipmentType = newValue.toString();
			break;
		case 8:
			fromDate = newValue.toString();
			break;
		case 9:
			toDate = newValue.toString();
			break;
		case 10:
			userAssign = newValue.toString();
			break;
		case 11:
			userCreated = newValue.toString();
			break;
		default:
			break;
		}
	}

	/**
	 * @param busPermitNo
	 *            the busPermitNo to set
	 */
	public void setBusPermitNo(String busPermitNo) {
		this.busPermitNo = busPermitNo;
	}

	/**
	 * @param deviceType
	 *            the deviceType to set
	 */
	public void setEquipmentType(String deviceType) {
		// Stores the argument in equipmentType; the parameter name deviceType is only local.
		this.equipmentType = deviceType;
	}

	/**
	 * @param fromDate
	 *            the fromDate to set
	 */
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	/**
	 * @param idNo
	 *            the idNo to set
	 */
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	/**
	 * @param requestType
	 *            the requestType to set
	 */
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setReqStatus(String status) {
		this.reqStatus = status;
	}

	/**
	 * @param tin
	 *            the tin to set
	 */
	public void setTin(String tin) {
		this.tin = tin;
	}

	/**
	 * @param toDate
	 *            the toDate to set
	 */
	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	/**
	 * @param tokenId
	 *            the tokenId to set
	 */
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	/**
	 * @param userAssign
	 *            the userAssign to set
	 */
	public void setUserAssign(String userAssign) {
		this.userAssign = userAssign;
	}

	/**
	 * @param userCreated
	 *            the userCreated to set
	 */
	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

}
