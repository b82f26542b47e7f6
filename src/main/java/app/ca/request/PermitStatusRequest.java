/*
 * Holds the permit filter fields of PermitSearchRequest minus the assignee and creator users, with
 * a status field in place of reqStatus, and exposes them to ksoap2 as ten indexed properties.
 * getPropertyCount, getPropertyInfo and getProperty share one index layout, 0 for the user token
 * and 1 to 9 for the strings, which the serializer walks in order to build the request body;
 * setProperty writes back through the same layout. Being java Serializable as well, instances can
 * also go through standard Java object serialization.
 */
package app.ca.request;

import java.io.Serializable;
import java.util.Hashtable;

import app.einvoice.model.UserInfo;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PermitStatusRequest implements KvmSerializable, Serializable {
	public String tokenId;
	public String idNo;
	public String tin;
	public String busPermitNo;
	public String requestType;
	public String status;
	public String equipmentType;
	/**
	 * The dates stay strings and are sent unchanged.
	 */
	public String fromDate;
	public String toDate;
	public UserInfo userToken;
	@Override
	public Object getProperty(int arg0) {
		switch (arg0) {
        case 0:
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
            return status;
        case 7:
			return equipmentType;
        case 8:
            return fromDate;
        case 9:
        	return toDate;
		default:
            return null;
	}
	}

	@Override
	public int getPropertyCount() {
		// Ten properties, indices 0 to 9; must equal the highest case in both switch statements
		// plus one.
		return 10;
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
			// The element is named status here, where PermitSearchRequest uses reqStatus at the
			// same index 6.
			info.name = "status";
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
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object newValue) {
		// Index 0 is cast to UserInfo; indices 1 to 9 take newValue.toString(), so a null value
		// there throws NullPointerException and a non-String value is stored in its string form,
		// for example an Integer 5 becomes "5". Indices outside 0 to 9 do nothing.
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
			status = newValue.toString();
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
		// The deviceType parameter is stored into equipmentType.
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
	public void setStatus(String status) {
		this.status = status;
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


}
