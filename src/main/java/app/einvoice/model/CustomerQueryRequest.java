/*
 * Builds the customer query parameters that ksoap2 sends as one SOAP object. Callers fill the
 * fields through the setters, and ksoap2 reads them back through the index view. Indices 0 to 5
 * fix the wire order custType, idNo, province, requestType, tokenId, einvoiceRange, which differs
 * from the field order.
 */
package app.einvoice.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerQueryRequest implements KvmSerializable {
	public String idNo;
	public String province;
	public String tokenId;
	public String einvoiceRange;
	/**
	 * Both int fields default to 0, so an unset one is still sent as 0, while unset strings stay
	 * null.
	 */
	public int requestType;
	public int custType;

	/**
	 * The int fields are returned boxed as Integer, matching the INTEGER_CLASS type given for
	 * indices 0 and 3.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return custType;
		case 1:
			return idNo;
		case 2:
			return province;
		case 3:
			return requestType;
		case 4:
			return tokenId;
		case 5:
			return einvoiceRange;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable hashtable, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "custType";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "idNo";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "province";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "requestType";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "tokenId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "einvoiceRange";
			break;
		}
	}

	/**
	 * Integer indices go through Integer.parseInt on the value's text, so "3" becomes 3, and
	 * non-numeric text throws NumberFormatException.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			custType = Integer.parseInt(value.toString());
			break;
		case 1:
			idNo = value.toString();
			break;
		case 2:
			province = value.toString();
			break;
		case 3:
			requestType = Integer.parseInt(value.toString());
			break;
		case 4:
			tokenId = value.toString();
			break;
		case 5:
			einvoiceRange = value.toString();
			break;
		}
	}

	public void setCustType(int custType) {
		this.custType = custType;
	}

	public void setEinvoiceRange(String einvoiceRange) {
		this.einvoiceRange = einvoiceRange;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
}
