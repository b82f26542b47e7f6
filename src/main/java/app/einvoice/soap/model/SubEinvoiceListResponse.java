/*
 * Collects every inline listSubEinvoice child of a "return" element into listSubEinvoices through
 * Simple XML, leaving the list null when none appear; undeclared children are skipped.
 */
package app.einvoice.soap.model;

import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import app.net.response.BaseResponse;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class SubEinvoiceListResponse extends BaseResponse {
    @ElementList(entry = "listSubEinvoice", inline = true, required = false)
    public ArrayList<SubEinvoice> listSubEinvoices;

    public ArrayList<SubEinvoice> getListSubEinvoices() {
        return listSubEinvoices;
    }
}
