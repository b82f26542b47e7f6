/*
 * Holds one insurance request as nine nullable strings, filled by Simple XML from a server reply
 * and passed between screens inside a Parcel. CREATOR is how Android rebuilds an instance on the
 * receiving side.
 */
package com.jalrolix.bccs.vbhxh_ca.model.vbhxh.request;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One insurance request: each lstRequestInsurrance entry of getListRequestInsurrance and the
 * requestInsurrance element of getDetailRequestInsurrance (the insurance twin of
 * EinvoiceRequestItem). strict = false skips undeclared elements; an absent one leaves its field
 * null. Parcelable so RequestInfoFragment can take it through its arguments.
 */
@Root(name = "lstRequestInsurrance", strict = false)
public class RequestInsurrance implements Parcelable {

    @Element(name = "requestId", required = false)
    public String requestId;

    @Element(name = "requestCode", required = false)
    public String requestCode;

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "createDate", required = false)
    public String createDate;

    @Element(name = "userCreate", required = false)
    public String userCreate;

    @Element(name = "note", required = false)
    public String note;

    @Element(name = "requestType", required = false)
    public String requestType;

    @Element(name = "status", required = false)
    public String status;

    @Element(name = "statusName", required = false)
    public String statusName;

    /**
     * The no-argument constructor is the one Simple XML uses to create the object before setting
     * its annotated fields.
     */
    public RequestInsurrance() {
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUserCreate() {
        return userCreate;
    }

    public String getNote() {
        return note;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    /**
     * createFromParcel hands the parcel to the Parcel constructor; newArray gives an array of
     * nulls of the requested size for typed array reads.
     */
    public static final Creator<RequestInsurrance> CREATOR = new Creator<RequestInsurrance>() {
        @Override
        public RequestInsurrance createFromParcel(Parcel source) {
            return new RequestInsurrance(source);
        }

        @Override
        public RequestInsurrance[] newArray(int size) {
            return new RequestInsurrance[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeString(requestId);
        dest.writeString(requestCode);
        dest.writeString(name);
        dest.writeString(createDate);
        dest.writeString(userCreate);
        dest.writeString(note);
        dest.writeString(requestType);
        dest.writeString(status);
        dest.writeString(statusName);
    }

    /**
     * Adding a field means adding one write and one read at the same place in both lists; a
     * mismatch shifts every later field.
     */
    public RequestInsurrance(Parcel in) {
        // readString gives back null where null was written, so fields absent from the XML stay
        // null after the trip.
        requestId = in.readString();
        requestCode = in.readString();
        name = in.readString();
        createDate = in.readString();
        userCreate = in.readString();
        note = in.readString();
        requestType = in.readString();
        status = in.readString();
        statusName = in.readString();
    }
}
