/*
 * Common reply body parsed from a return element, with optional errorCode and description texts.
 * Subclasses add their own elements, and where they define an annotated constructor they pass
 * these two values to the two-argument constructor here.
 */
package app.net.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
@SuppressWarnings("unused")
public class BaseResponse {

    @Element(name = "errorCode", required = false)
    public String errorCode;

    @Element(name = "description", required = false)
    public String description;


    /**
     * The no-argument form lets the parser fill the fields directly.
     */
    public BaseResponse() {
    }

    public BaseResponse(@Element(name = "errorCode") String errorCode
            , @Element(name = "description") String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
