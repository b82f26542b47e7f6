/*
 * Wraps the errorCode element found inside a response element. This adds one nesting level between
 * AuthResponse and the code and description it carries.
 */
package app.net.response.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
@SuppressWarnings("unused")
public class ErrorCodeResponse {
    @Element(name = "errorCode", required = false)
    public ErrorCodeInfo errorCodeResponse;

    public ErrorCodeResponse() {
    }

    public ErrorCodeResponse(@Element(name = "errorCode") ErrorCodeInfo errorCodeResponse) {
        this.errorCodeResponse = errorCodeResponse;
    }

    public ErrorCodeInfo getErrorCodeResponse() {
        return errorCodeResponse;
    }
}
