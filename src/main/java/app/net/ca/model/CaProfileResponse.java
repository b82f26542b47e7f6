/*
 * Parsed reply whose listCaProfile children sit directly under return, next to the inherited
 * errorCode and description, and each becomes a CaProfile entry.
 */
package app.net.ca.model;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
@SuppressWarnings("unused")
public class CaProfileResponse extends BaseResponse {

    @ElementList(entry = "listCaProfile", inline = true, required = false)
    public ArrayList<CaProfile> listCaProfile;

    public ArrayList<CaProfile> getListCaProfile() {
        return listCaProfile;
    }
}
