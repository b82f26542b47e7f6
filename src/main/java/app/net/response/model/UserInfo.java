/*
 * The user row from UserData, giving a login name from USER_NAME and a display name from
 * FULL_NAME. Both are optional, so a missing element leaves null, and the annotated constructor
 * lets Simple XML set them through parameters.
 */
package app.net.response.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Row", strict = false)
@SuppressWarnings("unused")
public class UserInfo implements Serializable {

    @Element(name = "USER_NAME", required = false)
    public String userName;

    @Element(name = "FULL_NAME", required = false)
    public String fullName;

    public UserInfo() {
    }

    public UserInfo(@Element(name = "USER_NAME") String userName
            , @Element(name = "FULL_NAME") String fullName) {
        this.userName = userName;
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserName() {
        return userName;
    }
}
