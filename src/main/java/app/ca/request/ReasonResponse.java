/*
 * Maps a reply element named return onto one optional ReasonItem, which is null when the reply has
 * no reason element.
 */
package app.ca.request;

import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class ReasonResponse extends BaseResponse {

    @Element(name = "reason", required = false)
    public ReasonItem reason;

    public ReasonItem getReason() {
        return reason;
    }
}
