/*
 * Gathers search criteria into a ten-property ksoap2 KvmSerializable: a token, account, budget
 * code, from and to date strings, request code, status and type, creator, and user info. The
 * serializer asks getPropertyCount for 10, then for each index 0 to 9 reads the name and type from
 * getPropertyInfo and the value from getProperty. It writes elements in that order, with tokenId
 * first. Every string field has a setter; userToken has none and is assigned directly or through
 * setProperty with index 9. Fields left unset reach the serializer as null.
 */
package soap.insurance.response;

import app.einvoice.model.UserInfo;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class RequestSearchRequest implements KvmSerializable {
    public String tokenId;
    public String account;
    public String budgetCode;
    /**
     * Dates are carried as plain strings; this class does no parsing or format check on them.
     */
    public String fromDateStr;
    public String requestCode;
    public String requestStatus;
    public String requestType;
    public String toDateStr;
    public String userCreated;
    public UserInfo userToken;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBudgetCode(String budgetCode) {
        this.budgetCode = budgetCode;
    }

    public void setFromDateStr(String fromDateStr) {
        this.fromDateStr = fromDateStr;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setToDateStr(String toDateStr) {
        this.toDateStr = toDateStr;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int index) {
        // Index 0 is the token, and indexes 1 to 9 follow declaration order; anything past 9
        // returns null.
        Object value = null;
        switch (index) {
            case 0:
                value = tokenId;
                break;
            case 1:
                value = account;
                break;
            case 2:
                value = budgetCode;
                break;
            case 3:
                value = fromDateStr;
                break;
            case 4:
                value = requestCode;
                break;
            case 5:
                value = requestStatus;
                break;
            case 6:
                value = requestType;
                break;
            case 7:
                value = toDateStr;
                break;
            case 8:
                value = userCreated;
                break;
            case 9:
                value = userToken;
                break;
        }
        return value;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info){
        // Each case must use the same index as getProperty, because ksoap2 pairs the name from
        // here with the value from there.
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "account";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "budgetCode";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fromDateStr";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestCode";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestStatus";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "requestType";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "toDateStr";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userCreated";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userToken";
                break;
        }
    }

    /**
     * Feeds index 8 in getProperty.
     */
    public void setUserCreated(String userCreated) {
        this.userCreated = userCreated;
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // String slots store toString(), so a null value throws NullPointerException.
                this.tokenId = value.toString();
                break;
            case 1:
                this.account = value.toString();
                break;
            case 2:
                this.budgetCode = value.toString();
                break;
            case 3:
                this.fromDateStr = value.toString();
                break;
            case 4:
                this.requestCode = value.toString();
                break;
            case 5:
                this.requestStatus = value.toString();
                break;
            case 6:
                this.requestType = value.toString();
                break;
            case 7:
                this.toDateStr = value.toString();
                break;
            case 8:
                this.userCreated = value.toString();
                break;
            case 9:
                // The cast throws ClassCastException for a value that is not a UserInfo; null is
                // stored as is.
                this.userToken = (UserInfo) value;
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Ten, matching cases 0 to 9.
        return 10;
    }
}
