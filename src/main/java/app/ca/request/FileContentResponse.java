/*
 * Maps a reply element named return to a file name and its profile content, both optional strings
 * that stay null when absent; the object can also be serialized with java.io.Serializable.
 */
package app.ca.request;

import java.io.Serializable;

import app.net.response.BaseResponse;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class FileContentResponse extends BaseResponse implements Serializable {

    @Element(name = "fileName", required = false)
    public String fileName;

    @Element(name = "profileContent", required = false)
    public String profileContent;

    public String getFileName() {
        return fileName;
    }

    public String getProfileContent() {
        return profileContent;
    }
}
