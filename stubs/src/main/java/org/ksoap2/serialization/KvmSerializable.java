// Stand-in for ksoap2-android, written for this project (the registry does not serve it):
// an object the request writer walks by index (value, name and type per property).
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    /** Sets info.name (the element name) and info.type; the writer passes null for properties. */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    void setProperty(int index, Object value);
}
