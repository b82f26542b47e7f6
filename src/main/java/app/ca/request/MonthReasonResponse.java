/*
 * Maps a reply element named return onto a month count and an optional ReasonItem, read through
 * getters.
 */
package app.ca.request;

import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class MonthReasonResponse extends BaseResponse {

    /**
     * Bound to the element spelled avaiablleMonth and parsed as an int; when the element is
     * missing, the field keeps its default of 0.
     */
    @Element(name = "avaiablleMonth", required = false)
    public int availableMonth;

    @Element(name = "reason", required = false)
    public ReasonItem reason;

    public int getAvailableMonth() {
        return availableMonth;
    }

    public ReasonItem getReason() {
        return reason;
    }
}
