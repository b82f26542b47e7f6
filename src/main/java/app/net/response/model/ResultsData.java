/*
 * Top of a Results document. It holds an optional UserData block with the user row and an optional
 * ObjectAll block with the object rows, and either one is null when its element is absent.
 */
package app.net.response.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Results", strict = false)
@SuppressWarnings("unused")
public class ResultsData implements Serializable {

    @Element(name = "UserData", required = false)
    public UserDataResponse userData;

    @Element(name = "ObjectAll", required = false)
    public ObjectList objectAll;

    public ResultsData(){

    }

    public ResultsData(@Element(name ="UserData") UserDataResponse userData
            , @Element(name = "ObjectAll") ObjectList objectAll) {
        this.userData = userData;
        this.objectAll = objectAll;
    }

    public ObjectList getObjectAll(){
        return objectAll;
    }

    public UserDataResponse getUserData(){
        return userData;
    }
}
