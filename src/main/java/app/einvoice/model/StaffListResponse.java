/*
 * Parses a return element into error code and description, and reads each inline listStaff entry
 * as a StaffItem.
 */
package app.einvoice.model;

import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;

import app.net.response.BaseResponse;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class StaffListResponse extends BaseResponse{


    @ElementList(entry = "listStaff", inline = true, required = false)
    public ArrayList<StaffItem> listStaff;

    /**
     * Parameters are matched by element name, so listing description before errorCode does not
     * change parsing. They are passed on to BaseResponse in its own order.
     */
    public StaffListResponse(@Element(name = "description") String description,
                             @Element(name = "errorCode") String errorCode,
                             @ElementList(entry = "listStaff", inline = true) ArrayList<StaffItem> listStaff){
        super(errorCode, description);
        this.listStaff = listStaff;
    }



    public StaffListResponse(){};
    public ArrayList<StaffItem> getStaffList(){
        return listStaff;
    }


}
