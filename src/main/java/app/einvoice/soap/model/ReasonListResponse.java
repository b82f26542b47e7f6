/*
 * Parses a "return" element, collecting repeated lstReason children and repeated lstReasons
 * children into two separate lists; inline=true means the entries sit directly under "return", and
 * a list stays null when none of its entries appear.
 */
package app.einvoice.soap.model;

import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class ReasonListResponse extends BaseResponse {
    @ElementList(entry = "lstReason", inline = true, required = false)
    public ArrayList<ReasonItem> listReason;
    @ElementList(entry = "lstReasons", inline = true, required = false)
    public ArrayList<ReasonItem> listReasonS;

    public ArrayList<ReasonItem> getListReason() {
        return listReason;
    }

    public ArrayList<ReasonItem> getListReasonS() {
        return listReasonS;
    }
}
