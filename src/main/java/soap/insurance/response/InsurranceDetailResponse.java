/*
 * Binds a return element that carries up to three optional parts: a CustomerInsurance, a
 * RequestInsurrance and a SubInsurrance, each reachable through its getter. strict=false skips
 * child elements that are not mapped here.
 */
package soap.insurance.response;

import app.insurance.model.CustomerInsurance;

import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.request.RequestInsurrance;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
public class InsurranceDetailResponse extends BaseResponse {
    /**
     * Every element here is required=false, so any of the three getters returns null when its
     * element is absent.
     */
    @Element(name = "customerInsurrance", required = false)
    public CustomerInsurance customerInsurrance;
    @Element(name = "requestInsurrance", required = false)
    public RequestInsurrance requestInsurrance;
    @Element(name = "subInsurrance", required = false)
    public SubInsurrance subInsurance;


    public CustomerInsurance getCustomerInsurrance() {
        return customerInsurrance;
    }

    public RequestInsurrance getRequestInsurrance() {
        return requestInsurrance;
    }

    public SubInsurrance getSubInsurrance() {
        return subInsurance;
    }
}
