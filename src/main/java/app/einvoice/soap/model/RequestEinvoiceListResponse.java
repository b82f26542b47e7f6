/*
 * Reads a "return" element into a list built from every inline listRequestEinvoice child, plus one
 * optional actionRecordResult child; absent parts stay null.
 */
package app.einvoice.soap.model;

import app.einvoice.model.ActionRecordResult;
import app.net.response.BaseResponse;

import com.jalrolix.bccs.vbhxh_ca.model.hddt.request.EinvoiceRequestItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class RequestEinvoiceListResponse extends BaseResponse {

    @ElementList(entry = "listRequestEinvoice", inline = true, required = false)
    public ArrayList<EinvoiceRequestItem> listEinvoiceRequest;

    /**
     * Read through the public field; left null when the element is absent.
     */
    @Element(name = "actionRecordResult", required = false)
    public ActionRecordResult actionRecordResult;

    public ArrayList<EinvoiceRequestItem> getListEinvoiceRequest() {
        return listEinvoiceRequest;
    }
}
