/*
 * Holds a code and its description read from an errorCode element. Both are optional and stay null
 * when absent, and the annotated constructor lets Simple XML set them through parameters instead
 * of fields.
 */
package app.net.response.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "errorCode", strict = false)
public class ErrorCodeInfo {

    @Element(name = "code", required = false)
    public String code;

    @Element(name = "description", required = false)
    public String description;

    public ErrorCodeInfo() {
    }

    public ErrorCodeInfo(@Element(name = "code") String code, @Element(name = "description") String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
