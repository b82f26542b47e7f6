/*
 * Reads a customerCa element, a subCa element and a haveRequestNotClose flag from a SOAP return
 * element, on top of the BaseResponse fields. Absent objects stay null. An absent flag reads as
 * false, since it is a primitive boolean.
 */
package app.net.ca.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import app.einvoice.model.CustomerInfo;
import app.net.response.BaseResponse;

import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

@Root(name = "return", strict = false)
public class SubCaResponse extends BaseResponse {
    @Element(name = "customerCa", required = false)
    public CustomerInfo customerCa;
    @Element(name = "haveRequestNotClose", required = false)
    public boolean haveRequestNotClose;
    @Element(name = "subCa", required = false)
    public SubCa subCa;

    public SubCaResponse() {
        super();
    }

    public CustomerInfo getCustomerCa() {
        return customerCa;
    }

    public SubCa getSubCa() {
        return subCa;
    }

    public boolean isHaveRequestNotClose() {
        return haveRequestNotClose;
    }
}
