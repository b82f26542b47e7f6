/*
 * Binds a return element whose lstSubInsurrance children become a list of SubInsurrance, using the
 * same element mapping as SubInsurranceListResponse.
 */
package soap.insurance.response;

import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
public class SubInsurranceEntryListResponse extends BaseResponse {
    /**
     * The list is inline, with no wrapper, and stays null when no entries appear.
     */
    @ElementList(entry = "lstSubInsurrance", inline = true, required = false)
    public ArrayList<SubInsurrance> listRequestIns;

    public ArrayList<SubInsurrance> getListRequestIns() {
        return listRequestIns;
    }
}
