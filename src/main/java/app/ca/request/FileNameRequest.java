package app.ca.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Wraps a single file name as a one-slot ksoap2 KvmSerializable object.
 */
public class FileNameRequest implements KvmSerializable {

    public String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Object getProperty(int arg0) {
        // Slot 0 is the only valid index; any other index returns null.
        switch (arg0) {
            case 0:
                return fileName;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fileName";
                break;

        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {
    }
}
