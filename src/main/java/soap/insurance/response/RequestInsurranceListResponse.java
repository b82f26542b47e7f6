/*
 * Binds a return element whose repeated RequestInsurrance children become the list returned by
 * getListRequestIns.
 */
package soap.insurance.response;

import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.request.RequestInsurrance;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
public class RequestInsurranceListResponse extends BaseResponse {

    /**
     * inline=true reads each lstRequestInsurrance child directly under return, with no wrapper
     * element; when none is present the list stays null.
     */
    @ElementList(entry = "lstRequestInsurrance", inline = true, required = false)
    public ArrayList<RequestInsurrance> listRequestIns;

    public ArrayList<RequestInsurrance> getListRequestIns() {
        return listRequestIns;
    }
}
