/*
 * Maps one XML element describing an area, with numeric codes, a level, a status, a parent id and
 * a display name, onto public fields, and exposes only the code and name through getters.
 */
package app.insurance.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML skips child elements that have no matching field, so extra
 * elements from the server do not fail parsing.
 */
@Root(name = "lstAreaInsurrance", strict = false)
public class AreaInsurance {
    /**
     * Int fields stay 0 when their element is absent, so a missing code looks the same as a real
     * code of 0.
     */
    @Element(name = "areaCode", required = false)
    public int areaCode;
    @Element(name = "areaId", required = false)
    public int areaId;
    @Element(name = "areaLevel", required = false)
    public int areaLevel;
    @Element(name = "id", required = false)
    public int id;
    @Element(name = "message", required = false)
    public String message;
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "parentId", required = false)
    public String parentId;
    @Element(name = "status", required = false)
    public int status;

    public int getAreaCode() {
        return areaCode;
    }

    public String getName() {
        return name;
    }
}
