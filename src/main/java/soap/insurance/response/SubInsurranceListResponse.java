/*
 * Binds a return element whose inline lstSubInsurrance children become the ArrayList of
 * SubInsurrance returned by getListSubInsurrances.
 */
package soap.insurance.response;

import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
public class SubInsurranceListResponse extends BaseResponse {
    /**
     * required=false leaves the list null, not empty, when no entry element is present.
     */
    @ElementList(entry = "lstSubInsurrance", inline = true, required = false)
    public ArrayList<SubInsurrance> listSubInsurrances;

    public ArrayList<SubInsurrance> getListSubInsurrances() {
        return listSubInsurrances;
    }
}
