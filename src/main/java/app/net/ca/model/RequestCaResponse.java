/*
 * Maps a SOAP return element into what it reports about one CA request. That covers the comments,
 * the customer, attached documents, the request itself, customer and subscriber change requests,
 * the subscriber, and a flag for an open request. Each element is optional and unknown elements
 * are ignored. A response carrying only some parts therefore yields an object with the rest null.
 */
package app.net.ca.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.ca.request.RequestCa;
import app.ca.request.RequestChangeCustomerCa;
import app.ca.request.RequestChangeSubCa;
import app.einvoice.model.CustomerInfo;
import app.net.response.BaseResponse;

import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.DocumentAttachCa;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

@Root(name = "return", strict = false)
public class RequestCaResponse extends BaseResponse {

    public RequestCaResponse() {
        super();
    }

    @Element(name = "cmComment", required = false)
    public String cmComment;
    @Element(name = "cmCommentGdv", required = false)
    public String cmCommentGdv;
    @Element(name = "customerCa", required = false)
    public CustomerInfo customerCa;
    /**
     * This list is inline: repeated listDocumentAttachCa entries sit directly under the return
     * element, and the list is null, not empty, when none appear.
     */
    @ElementList(entry = "listDocumentAttachCa", inline = true, required = false)
    public ArrayList<DocumentAttachCa> listDocumentAttachCa;
    @Element(name = "requestCa", required = false)
    public RequestCa requestCa;
    @Element(name = "requestChangeCustomerCa", required = false)
    public RequestChangeCustomerCa requestChangeCustomerCa;
    @Element(name = "requestChangeSubCa", required = false)
    public RequestChangeSubCa requestChangeSubCa;
    @Element(name = "subCa", required = false)
    public SubCa subCa;
    /**
     * This is a primitive boolean, so an absent element reads as false and cannot be told apart
     * from an explicit false.
     */
    @Element(name = "haveRequestNotClose", required = false)
    public boolean haveRequestNotClose;

    public CustomerInfo getCustomerCa() {
        return customerCa;
    }

    public ArrayList<DocumentAttachCa> getListDocumentAttachCa() {
        return listDocumentAttachCa;
    }

    public RequestCa getRequestCa() {
        return requestCa;
    }

    public RequestChangeCustomerCa getRequestChangeCustomerCa() {
        return requestChangeCustomerCa;
    }

    public RequestChangeSubCa getRequestChangeSubCa() {
        return requestChangeSubCa;
    }

    public SubCa getSubCa() {
        return subCa;
    }

    public boolean isHaveRequestNotClose() {
        return haveRequestNotClose;
    }
}
