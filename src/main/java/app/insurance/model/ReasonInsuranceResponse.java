/*
 * Parses a return reply into a list of ReasonItem, one for each lstReason element directly under
 * the root. The list stays null when the reply has none.
 */
package app.insurance.model;

import java.util.ArrayList;

import app.net.response.BaseResponse;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class ReasonInsuranceResponse extends BaseResponse {
    @ElementList(entry = "lstReason", inline = true, required = false)
    public ArrayList<ReasonItem> listReasonItem;

    public ArrayList<ReasonItem> getListReasonItem() {
        return listReasonItem;
    }
}
