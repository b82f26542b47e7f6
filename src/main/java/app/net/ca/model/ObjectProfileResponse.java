/*
 * Parsed reply that adds an optional objectProfileResult element to the inherited errorCode and
 * description. Simple XML can build it through the annotated constructor, which hands the first
 * two values to BaseResponse.
 */
package app.net.ca.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
@SuppressWarnings("unused")
public class ObjectProfileResponse extends BaseResponse {
    @Element(name = "objectProfileResult", required = false)
    public ObjectProfileResult objectProfileResult;

    public ObjectProfileResponse() {

    }

    /**
     * Each parameter's element name matches its field's annotation, so every argument binds to the
     * same element as the field does.
     */
    public ObjectProfileResponse(@Element(name = "errorCode") String errorCode
            , @Element(name = "description") String description
            , @Element(name = "objectProfileResult") ObjectProfileResult objectProfileResult) {
        super(errorCode, description);
        this.objectProfileResult = objectProfileResult;
    }

    public ObjectProfileResult getObjectProfileResult() {
        return objectProfileResult;
    }
}
