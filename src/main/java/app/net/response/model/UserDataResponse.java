/*
 * Wraps the Row inside a UserData element. Unlike ObjectAll, which holds many rows, this element
 * is bound as a single Row and mapped to one UserInfo.
 */
package app.net.response.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "UserData", strict = false)
@SuppressWarnings("unused")
public class UserDataResponse implements Serializable {
    @Element(name = "Row", required = false)
    public UserInfo userInfoResponse;

    public UserDataResponse() {

    }

    public UserDataResponse(@Element(name = "Row") UserInfo userInfoResponse) {
        this.userInfoResponse = userInfoResponse;
    }

    public UserInfo getUserInfoResponse() {
        return userInfoResponse;
    }
}
