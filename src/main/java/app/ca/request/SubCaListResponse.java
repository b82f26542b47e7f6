/*
 * Reads the repeated lstSubCa entries of a return element into a list of SubCa, which stays null
 * when no such entry appears.
 */
package app.ca.request;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

@Root(name = "return", strict = false)
public class SubCaListResponse extends BaseResponse {
    @ElementList(entry = "lstSubCa", inline = true, required = false)
    public ArrayList<SubCa> listSubCa;

    public ArrayList<SubCa> getListSubCa() {
        return listSubCa;
    }
}
