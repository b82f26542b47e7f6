/*
 * Reads a cmComment string and a customerCa element from a SOAP return element, on top of the
 * BaseResponse fields. Either one left out of the response stays null, and unknown elements are
 * ignored.
 */
package app.net.ca.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import app.einvoice.model.CustomerInfo;
import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
public class CustomerCaResponse extends BaseResponse {

    @Element(name = "cmComment", required = false)
    public String cmComment;
    @Element(name = "customerCa", required = false)
    public CustomerInfo customerCa;

    public CustomerCaResponse() {
        super();
    }

    public String getCmComment() {
        return cmComment;
    }

    public CustomerInfo getCustomerCa() {
        return customerCa;
    }
}
