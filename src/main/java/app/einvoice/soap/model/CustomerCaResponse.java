/*
 * Parsed by Simple XML from a "return" element, keeping only the customerCa and subEinvoice
 * children, each left null when absent; other children are skipped because strict is false.
 */
package app.einvoice.soap.model;

import app.einvoice.model.CustomerInfo;
import app.net.response.BaseResponse;

import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class CustomerCaResponse extends BaseResponse {
    @Element(name = "customerCa" , required = false)
    public CustomerInfo customerCa;
    @Element(name = "subEinvoice" , required = false)
    public SubEinvoice subEinvoice;

    public CustomerInfo getCustomerCa() {
        return customerCa;
    }

    public SubEinvoice getSubEinvoice() {
        return subEinvoice;
    }
}
