/*
 * Maps a Simple XML return element into the shared error code and description of BaseResponse,
 * plus a list of CustomerInfo records.
 */
package app.einvoice.model;

import java.io.Serializable;
import java.util.List;

import app.net.response.BaseResponse;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class CustomerListResult extends BaseResponse implements Serializable {
	/**
	 * Inline list: each listCustomer element directly under the root becomes one CustomerInfo; if
	 * none are present, the field stays null.
	 */
	@ElementList(entry = "listCustomer", inline = true, required = false)
	public List<CustomerInfo> listCustomer;

	public CustomerListResult() {
	}

	public CustomerListResult(@Element(name = "errorCode") String errorCode,
			@Element(name = "description") String description,
			@ElementList(entry = "listCustomer", inline = true) List<CustomerInfo> listCustomer) {
		super(errorCode, description);
		this.listCustomer = listCustomer;
	}

	public List<CustomerInfo> getListCustomer() {
		return listCustomer;
	}

}
