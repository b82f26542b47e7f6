/*
 * Maps a SOAP "return" element into a customer record, a sub-invoice and a request record using
 * Simple XML. strict=false lets undeclared child elements be skipped, and required=false leaves
 * any absent child as null, so callers of the getters must check for null.
 */
package app.einvoice.soap.model;

import app.einvoice.model.CustomerInfo;
import app.net.response.BaseResponse;

import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class CustomerCaDetailResponse extends BaseResponse {
    @Element(name = "customerCa" , required = false)
    public CustomerInfo customerCa;
    @Element(name = "subEinvoice" , required = false)
    public SubEinvoice subEinvoice;
    @Element(name = "requestEinvoice" , required = false)
    public RequestEinvoiceRecord requestEinvoice;

    public CustomerInfo getCustomerCa() {
        return customerCa;
    }

    public RequestEinvoiceRecord getRequestEinvoice() {
        return requestEinvoice;
    }

    public SubEinvoice getSubEinvoice() {
        return subEinvoice;
    }
}
