/*
 * Parses a return reply whose repeated inline lstMonthInsurrance elements are each read as plain
 * text into a String list. The list is null when none appear.
 */
package app.insurance.model;

import java.util.ArrayList;

import app.net.response.BaseResponse;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class MonthInsuranceResponse extends BaseResponse {

    @ElementList(entry = "lstMonthInsurrance", inline = true, required = false)
    public ArrayList<String> listMonth;

    public ArrayList<String> getListMonth() {
        return listMonth;
    }
}
