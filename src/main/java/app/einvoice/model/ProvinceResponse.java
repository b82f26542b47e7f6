/*
 * Parses a return element into error code and description, and reads every listArea child as an
 * Area object rather than the AreaInfo used for districts.
 */
package app.einvoice.model;

import app.net.response.BaseResponse;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class ProvinceResponse extends BaseResponse{

    /**
     * Entries sit inline under return. If there are none, the list is left null, so callers must
     * check it before iterating.
     */
    @ElementList(entry = "listArea", inline = true, required = false)
    public ArrayList<Area> provinceInfo;

    public ProvinceResponse(@Element(name = "errorCode") String errorCode,
                            @Element(name = "description") String description,
                            @ElementList(entry = "listArea", inline = true) ArrayList<Area> provinceInfo){
        super(errorCode, description);
        this.provinceInfo = provinceInfo;
    }



    public ProvinceResponse(){};
    public ArrayList<Area> getProvinceList(){
        return provinceInfo;
    }


}
