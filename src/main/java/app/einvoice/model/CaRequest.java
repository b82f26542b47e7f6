/*
 * Bundles the data for one SOAP request: a customer, a sub-invoice, a list of action records, a
 * user token and a token id. ksoap2 reads it through KvmSerializable as five properties. The
 * nested objects are typed by class, so they are written as complex children rather than as
 * strings. Callers fill the fields through the setters or the public fields before the request is
 * sent.
 */
package app.einvoice.model;

import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CaRequest implements KvmSerializable {

    public CustomerInfo customerCa;
    public SubEinvoice subEinvoice;
    public ActionRecordList recordList;
    public String tokenId;
    public UserInfo userToken;

    public void setSubEinvoice (SubEinvoice subEinvoice) {
        this.subEinvoice = subEinvoice;
    }

    public void setCustomerCa (CustomerInfo customerCa) {
        this.customerCa = customerCa;
    }

    public void setTokenId (String tokenId) {
        this.tokenId = tokenId;
    }

    public void setRecordList (ActionRecordList recordList) {
        this.recordList = recordList;
    }

    /**
     * The index order here must match getPropertyInfo and setProperty: 0 customer, 1 sub-invoice,
     * 2 record list, 3 user token, 4 token id. Any other index gives null.
     */
    @Override
    public Object getProperty (int index) {
        switch (index) {
            case 0:
                return customerCa;
            case 1:
                return subEinvoice;
            case 2:
                return recordList;
            case 3:
                return userToken;
            case 4:
                return tokenId;

        }
        return null;
    }

    @Override
    public int getPropertyCount () {
        return 5;
    }

    @Override
    public void getPropertyInfo (int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = CustomerInfo.class;
                info.name = "customerCa";
                break;
            case 1:
                info.type = SubEinvoice.class;
                info.name = "subEinvoice";
                break;
            case 2:
                // The record list goes out under the element name lstRecordsBO, not under its
                // field name.
                info.type = ActionRecordList.class;
                info.name = "lstRecordsBO";
                break;
            case 3:
                info.type = UserInfo.class;
                info.name = "userToken";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
        }
    }

    /**
     * Casts value to the type declared for its index, so a value of another type throws
     * ClassCastException. For index 4, a null value throws NullPointerException from toString.
     * Other indexes are ignored.
     */
    @Override
    public void setProperty (int index, Object value) {
        switch (index) {
            case 0:
                customerCa = (CustomerInfo) value;
                break;
            case 1:
                subEinvoice = (SubEinvoice) value;
                break;
            case 2:
                recordList = (ActionRecordList) value;
                break;
            case 3:
                userToken = (UserInfo) value;
                break;
            case 4:
                tokenId = value.toString();
                break;
        }
    }
}
