/*
 * Maps a SOAP reply whose root element is return onto the error code and description kept by
 * BaseResponse, plus one optional actionRecordResult child. Because the root is not strict, child
 * elements that are not mapped here are skipped.
 */
package app.einvoice.model;

import app.net.response.BaseResponse;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class ActionRecordResponse extends BaseResponse implements Serializable {
    @Element(name="actionRecordResult", required = false)
    public ActionRecordResult actionRecordResult;

    /**
     * Simple XML binds each parameter to the element of the same name. The first two are then
     * passed up to BaseResponse.
     */
    public ActionRecordResponse(@Element(name = "errorCode") String errorCode,
                                  @Element(name = "description") String description,
                                  @Element (name = "actionRecordResult") ActionRecordResult actionRecordResult){
        super(errorCode, description);
        this.actionRecordResult = actionRecordResult;
    }

    public ActionRecordResponse(){}

    public ActionRecordResult getActionRecordResult(){
        return actionRecordResult;
    }
}
