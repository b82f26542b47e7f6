/*
 * Parses an XML reply rooted at return into a list of CustomerInsurance, one for each inline
 * lstCustomerInsurrance element. The list is null when none are present, and the reply is
 * Java-serializable.
 */
package app.insurance.model;

import java.io.Serializable;
import java.util.List;

import app.net.response.BaseResponse;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class CustomerInsuranceResponse extends BaseResponse implements Serializable {
    @ElementList(entry = "lstCustomerInsurrance", inline = true, required = false)
    public List<CustomerInsurance> listCustomerIns;

    public List<CustomerInsurance> getListCustomerIns() {
        return listCustomerIns;
    }
}
