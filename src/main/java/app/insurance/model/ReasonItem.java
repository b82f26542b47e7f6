package app.insurance.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One reason row: each "lstReason" / "lstReasons" entry of the reason lists and the single
 * "reason" element. The CA replies fill id/code/name, the e-invoice and insurance replies
 * reasonId/reasonCode/reasonName; strict = false skips anything else, and an absent element
 * leaves its field null.
 */
@Root(strict = false)
public class ReasonItem {
    @Element(name = "id", required = false)
    public String id;
    @Element(name = "code", required = false)
    public String code;
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "reasonId", required = false)
    public String reasonId;
    @Element(name = "reasonCode", required = false)
    public String reasonCode;
    @Element(name = "reasonName", required = false)
    public String reasonName;
    @Element(name = "description", required = false)
    public String description;

    public ReasonItem() {
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonName() {
        return reasonName;
    }

    public String getDescription() {
        return description;
    }
}
