/*
 * Parses a return element into the shared error code and description, and reads every listArea
 * child as an AreaInfo in document order.
 */
package app.einvoice.model;

import app.net.response.BaseResponse;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class DistrictResponse extends BaseResponse{

    /**
     * With inline = true, the listArea entries sit directly under return with no wrapper element.
     * If there are none, the list stays null rather than empty.
     */
    @ElementList(entry = "listArea", inline = true, required = false)
    public ArrayList<AreaInfo> districtInfo;

    public DistrictResponse(@Element(name = "errorCode") String errorCode,
                            @Element(name = "description") String description,
                            @ElementList(entry = "listArea", inline = true) ArrayList<AreaInfo> districtInfo){
        super(errorCode, description);
        this.districtInfo = districtInfo;
    }



    public DistrictResponse(){};
    public ArrayList<AreaInfo> getDistrictList(){
        return districtInfo;
    }


}
