/*
 * Maps the same XML shape as SubEinvoiceListResponse: each listSubEinvoice child under "return"
 * becomes a list entry, the list stays null when none are present, and other children are ignored.
 */
package app.einvoice.soap.model;

import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import app.net.response.BaseResponse;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class SubEinvoiceListResult extends BaseResponse {
    @ElementList(entry = "listSubEinvoice", inline = true, required = false)
    public ArrayList<SubEinvoice> listSubEinvoice;

    public ArrayList<SubEinvoice> getListSubEinvoice() {
        return listSubEinvoice;
    }
}
