/*
 * Extends the shared response base with an optional action record result and an optional staff
 * record, both parsed from a "return" root.
 */
package app.staff.response;

import app.einvoice.model.ActionRecordResult;
import app.net.response.BaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class StaffActionResponse extends BaseResponse {
   /**
    * Left null when the reply has no actionRecordResult element.
    */
   @Element(name = "actionRecordResult", required = false)
    public ActionRecordResult actionRecordResult;
    @Element(name = "staff", required = false)
    public StaffInfo staff;

    public StaffActionResponse() {
    }

    public StaffInfo getStaff() {
        return staff;
    }

    /**
     * Simple XML matches these parameters to the fields by element name, so the names must stay
     * identical to the field annotations above.
     */
    public StaffActionResponse(@Element(name = "actionRecordResult") ActionRecordResult actionRecordResult, @Element(name = "staff") StaffInfo staff) {
        this.actionRecordResult = actionRecordResult;
        this.staff = staff;
    }
}
