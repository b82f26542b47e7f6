/*
 * Binds a return element to a response holding an optional CustomerInsurance and an optional
 * SubInsurrance. strict=false lets other child elements be skipped, and each getter returns its
 * field as parsed.
 */
package soap.insurance.response;

import app.insurance.model.CustomerInsurance;

import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
public class CustomerSubInsurranceResponse extends BaseResponse {
    /**
     * With required=false, a missing element leaves the field null, so either getter can return
     * null.
     */
    @Element(name = "customerInsurrance", required = false)
    public CustomerInsurance customerInsurrance;
    @Element(name = "subInsurrance", required = false)
    public SubInsurrance subInsurance;
    public CustomerInsurance getCustomerInsurrance() {
        return customerInsurrance;
    }

    public SubInsurrance getSubInsurrance() {
        return subInsurance;
    }
}
