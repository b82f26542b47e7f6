/*
 * Parsed reply that collects each listCaProfileViews element, found inline under return, into a
 * list of CaProductView. With no such elements, the list stays null.
 */
package app.net.ca.model;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
@SuppressWarnings("unused")
public class CaProfileViewsResponse extends BaseResponse {

    @ElementList(entry = "listCaProfileViews", inline = true, required = false)
    public ArrayList<CaProductView> listCaProfileViews;

    public ArrayList<CaProductView> getListCaProfileViews() {
        return listCaProfileViews;
    }
}
