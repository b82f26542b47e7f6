/*
 * Parses an XML reply whose root element is return, gathering each lstAreaInsurrance element
 * placed directly under it into a list of AreaInsurance; the list stays null when none appear.
 */
package app.insurance.model;

import java.util.ArrayList;

import app.net.response.BaseResponse;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class AreaInsuranceResponse extends BaseResponse {

    @ElementList(entry = "lstAreaInsurrance", inline = true, required = false)
    public ArrayList<AreaInsurance> listAreaIns;

    public ArrayList<AreaInsurance> getListAreaIns() {
        return listAreaIns;
    }
}
