/*
 * Maps a return element that holds an error code, a description and any number of product entries.
 * The first two go to BaseResponse and the entries go to listEinvoice.
 */
package app.einvoice.model;

import java.util.ArrayList;

import app.net.response.BaseResponse;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class ProductEinvoiceResponse extends BaseResponse{

    /**
     * Inline entries sit directly under return with no wrapping element. If none are present, this
     * field stays null.
     */
    @ElementList(entry = "listProductEinvoice", inline = true, required = false)
    public ArrayList<ProductEinvoice> listEinvoice;

    public ProductEinvoiceResponse() {
    }

    public ArrayList<ProductEinvoice> getListEinvoice() {
        return listEinvoice;
    }

    public ProductEinvoiceResponse(@Element(name = "errorCode") String errorCode,
                                   @Element(name = "description") String description,
                                   @ElementList(entry = "listProductEinvoice", inline = true) ArrayList<ProductEinvoice> listEinvoice) {
        super(errorCode, description);
        this.listEinvoice = listEinvoice;
    }
}
