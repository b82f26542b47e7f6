/*
 * Parses a return element into error code and description, one optional listProductEinvoice child,
 * and any number of lstReason entries read as ReasonItem objects. Children it does not name are
 * ignored.
 */
package app.einvoice.model;

import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class EinvoiceResponse extends BaseResponse{

    /**
     * Despite its list-like element name, this is bound as a single element to one
     * ProductEinvoice.
     */
    @Element(name = "listProductEinvoice", required = false)
    public ProductEinvoice productEinvoice;
    @ElementList(entry = "lstReason", inline = true, required = false)
    public ArrayList<ReasonItem> listReason;

    public EinvoiceResponse(@Element(name = "errorCode") String errorCode,
                            @Element(name = "description") String description,
                            @Element(name = "listProductEinvoice", required = false) ProductEinvoice productEinvoice,
                            @ElementList (entry = "lstReason", inline = true, required = false) ArrayList<ReasonItem> listReason){
        super(errorCode, description);
        this.productEinvoice = productEinvoice;
        this.listReason = listReason;
    }



    public EinvoiceResponse(){};
    /**
     * Returns the parsed list itself, which is null when the reply had no lstReason entries.
     */
    public ArrayList<ReasonItem> getReasonList(){
        return listReason;
    }

}
