/*
 * Collects each Row child of an ObjectAll element into a list of ObjectRow. Because the list is
 * inline, no wrapper element sits between ObjectAll and its rows, and a document with no Row
 * children binds no entries.
 */
package app.net.response.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ObjectAll", strict = false)
@SuppressWarnings("unused")
public class ObjectList implements Serializable {

    @ElementList(entry = "Row", inline = true, required = false)
    public List<ObjectRow> list;

    public ObjectList(){

    }

    public ObjectList(@ElementList(entry = "Row", inline = true) List<ObjectRow> list) {
        this.list = list;
    }

    public ArrayList<ObjectRow> getList(){
        return (ArrayList<ObjectRow>)list;
    }
}
