/*
 * Maps a SOAP return element into three lists of VRequestCustSubCa, one per entry name, on top of
 * the BaseResponse fields. Because the lists are inline, Simple XML collects repeated entries
 * sitting directly under the return element. An entry name absent from the response leaves its
 * list null rather than empty, so callers must check for null.
 */
package app.ca.request;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

import com.jalrolix.bccs.vbhxh_ca.model.ca.request.VRequestCustSubCa;

@Root(name = "return", strict = false)
public class RequestCaListResponse extends BaseResponse {
    @ElementList(entry = "listRequestCa", inline = true, required = false)
    public ArrayList<VRequestCustSubCa> listRequestCa;
    @ElementList(entry = "listRequestBsCa", inline = true, required = false)
    public ArrayList<VRequestCustSubCa> listRequestBsCa;
    @ElementList(entry = "listRequestCaApr", inline = true, required = false)
    public ArrayList<VRequestCustSubCa> listRequestCaApr;


    public ArrayList<VRequestCustSubCa> getListRequestBsCa() {
        return listRequestBsCa;
    }

    public ArrayList<VRequestCustSubCa> getListRequestCa() {
        return listRequestCa;
    }

    public ArrayList<VRequestCustSubCa> getListRequestCaApr() {
        return listRequestCaApr;
    }
}
