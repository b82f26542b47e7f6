/*
 * Holds one attached-document record as ten string fields and carries it three ways. Simple XML
 * binds it from elements named after each field, ksoap2 reads it through indexed properties 0 to
 * 9, and an Android Parcel copies it between components. The ksoap2 index order, the
 * getPropertyInfo names and the parcel write and read order all follow one field sequence, id
 * through recordCode. A new field must be added to all of them at the same position.
 */
package com.jalrolix.bccs.vbhxh_ca.model.ca.addnew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip unknown child elements instead of failing, and required =
 * false on every field leaves a missing element's field null.
 */
@Root(name = "listDocumentAttachCa", strict = false)
public class DocumentAttachCa implements KvmSerializable, Parcelable {
    @Element(name = "id", required = false)
    public String id;
    @Element(name = "subId", required = false)
    public String subId;
    @Element(name = "requestCaId", required = false)
    public String requestCaId;
    @Element(name = "fileName", required = false)
    public String fileName;
    @Element(name = "attachDate", required = false)
    public String attachDate;
    @Element(name = "stt", required = false)
    public String stt;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "recordName", required = false)
    public String recordName;
    @Element(name = "linkToFile", required = false)
    public String linkToFile;
    @Element(name = "recordCode", required = false)
    public String recordCode;

    /**
     * No-argument constructor for XML binding and plain creation; all fields start null.
     */
    public DocumentAttachCa() {
    }

    public String getId() {
        return id;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getStt() {
        return stt;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public Object getProperty(int i) {
        // Index i maps to the fields in declaration order; for example, 3 returns fileName. Any
        // index outside 0 to 9 returns null.
        switch (i) {
            case 0:
                return id;
            case 1:
                return subId;
            case 2:
                return requestCaId;
            case 3:
                return fileName;
            case 4:
                return attachDate;
            case 5:
                return stt;
            case 6:
                return status;
            case 7:
                return recordName;
            case 8:
                return linkToFile;
            case 9:
                return recordCode;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of indices that getProperty and getPropertyInfo handle.
        return 10;
    }

    @Override
    public void setProperty(int i, Object o) {

    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Sets only the name and type, and every property is declared a string to match the field
        // types. For an index outside 0 to 9, propertyInfo is left unchanged.
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "id";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "subId";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "requestCaId";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "fileName";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "attachDate";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "stt";
                break;
            case 6:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "status";
                break;
            case 7:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "recordName";
                break;
            case 8:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "linkToFile";
                break;
            case 9:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "recordCode";
                break;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly, because Parcel
        // values carry no names. writeString accepts null, so unset fields round-trip as null.
        dest.writeString(id);
        dest.writeString(subId);
        dest.writeString(requestCaId);
        dest.writeString(fileName);
        dest.writeString(attachDate);
        dest.writeString(stt);
        dest.writeString(status);
        dest.writeString(recordName);
        dest.writeString(linkToFile);
        dest.writeString(recordCode);
    }

    /**
     * Reads the ten strings in the same order writeToParcel wrote them.
     */
    public DocumentAttachCa(Parcel in) {
        this.id = in.readString();
        this.subId = in.readString();
        this.requestCaId = in.readString();
        this.fileName = in.readString();
        this.attachDate = in.readString();
        this.stt = in.readString();
        this.status = in.readString();
        this.recordName = in.readString();
        this.linkToFile = in.readString();
        this.recordCode = in.readString();
    }

    /**
     * Lets Android recreate single instances and arrays from a Parcel, as every Parcelable type
     * needs for passing through Intents or Bundles.
     */
    public static final Parcelable.Creator<DocumentAttachCa> CREATOR = new Parcelable.Creator<DocumentAttachCa>() {

        @Override
        public DocumentAttachCa createFromParcel(Parcel source) {
            return new DocumentAttachCa(source);
        }

        @Override
        public DocumentAttachCa[] newArray(int size) {
            return new DocumentAttachCa[size];
        }
    };
}
