package app.net.ca.model;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "objectProfileResult", strict = false)
public class ObjectProfileResult {
    /**
     * Inline, so profiles sit directly under the root with no wrapper element. The list may be
     * null when no entries arrive.
     */
    @ElementList(entry = "lstObjectProfiles", inline = true, required = false)
    public ArrayList<ObjectProfile> lstObjectProfiles;

    public ArrayList<ObjectProfile> getLstObjectProfiles() {
        return lstObjectProfiles;
    }

    /** Used by Simple XML when some elements are absent (the constructor below needs them all). */
    public ObjectProfileResult() {
    }

    public ObjectProfileResult(@ElementList(entry = "lstObjectProfiles", inline = true) ArrayList<ObjectProfile> lstObjectProfiles) {
        this.lstObjectProfiles = lstObjectProfiles;
    }
}
