/*
 * One Row of an ObjectAll listing, with upper-case element names mapped to fields. The four ids
 * and the status are parsed as int, and the other fields stay as text. Every element is optional,
 * so a missing numeric element leaves 0 and a missing text element leaves null. Getters are
 * provided only for objectCode and status.
 */
package app.net.response.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Row", strict = false)
@SuppressWarnings("unused")
public class ObjectRow implements Serializable {
    /**
     * An int cannot hold null, so an absent OBJECT_ID reads as 0 and cannot be told apart from a
     * real zero.
     */
    @Element(name = "OBJECT_ID", required = false)
    public int objectId;

    @Element(name = "APP_ID", required = false)
    public int appId;

    @Element(name = "PARENT_ID", required = false)
    public int parentId;

    @Element(name = "STATUS", required = false)
    public int status;

    @Element(name = "OBJECT_URL", required = false)
    public String objectUrl;

    @Element(name = "OBJECT_NAME", required = false)
    public String objectName;

    @Element(name = "DESCRIPTION", required = false)
    public String description;

    @Element(name = "OBJECT_TYPE_ID", required = false)
    public int objectTypeId;

    @Element(name = "OBJECT_CODE", required = false)
    public String objectCode;

    @Element(name = "OBJECT_LEVEL", required = false)
    public String objectLevel;

    /**
     * Kept as the raw string from the XML; no date parsing happens here.
     */
    @Element(name = "CREATE_DATE", required = false)
    public String createDate;

    public ObjectRow() {

    }

    /**
     * Each parameter's element name matches its field's annotation, which Simple XML uses to bind
     * arguments to elements.
     */
    public ObjectRow(@Element(name = "OBJECT_ID") int objectId
            , @Element(name = "APP_ID") int appId
            , @Element(name = "PARENT_ID") int parentId
            , @Element(name = "STATUS") int status
            , @Element(name = "OBJECT_URL") String objectUrl
            , @Element(name = "OBJECT_NAME") String objectName
            , @Element(name = "DESCRIPTION") String description
            , @Element(name = "OBJECT_TYPE_ID") int objectTypeId
            , @Element(name = "OBJECT_CODE") String objectCode
            , @Element(name = "OBJECT_LEVEL") String objectLevel
            , @Element(name = "CREATE_DATE") String createDate) {
        this.objectId = objectId;
        this.appId = appId;
        this.parentId = parentId;
        this.status = status;
        this.objectUrl = objectUrl;
        this.objectName = objectName;
        this.description = description;
        this.objectTypeId = objectTypeId;
        this.objectCode = objectCode;
        this.objectLevel = objectLevel;
        this.createDate = createDate;
    }

    public String getObjectCode(){
        return objectCode;
    }

    /**
     * Returns 0 when STATUS was missing from the row.
     */
    public int getStatus(){
        return status;
    }

}
