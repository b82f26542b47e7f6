/*
 * Maps a SOAP reply element named return onto optional fields: a month string, a private-info
 * string and a nested ReasonItem, each read back through its getter.
 */
package app.ca.request;

import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class AvailableMonthResponse extends BaseResponse {

    /**
     * Bound to the element spelled avaiablleMonth; unlike MonthReasonResponse it is kept as a
     * String, and a reply without that element leaves it null.
     */
    @Element(name = "avaiablleMonth", required = false)
    public String availableMonth;

    @Element(name = "privateInfo", required = false)
    public String privateInfo;

    @Element(name = "reason", required = false)
    public ReasonItem reasonItem;

    public String getAvailableMonth() {
        return availableMonth;
    }

    public String getPrivateInfo() {
        return privateInfo;
    }

    public ReasonItem getReason() {
        return reasonItem;
    }
}
