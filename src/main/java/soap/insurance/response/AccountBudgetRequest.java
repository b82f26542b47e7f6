/*
 * Holds four string values and exposes them to ksoap2 as a KvmSerializable, so the library can
 * write them as child elements of a SOAP request. The serializer asks getPropertyCount for the
 * size, then calls getPropertyInfo and getProperty for each index from 0 upward. Elements
 * therefore go out in index order: account, budgetCode, subId, tokenId. setProperty is the reverse
 * path and stores values by the same indexes.
 */
package soap.insurance.response;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AccountBudgetRequest implements KvmSerializable {
    public String account;
    public String budgetCode;
    /**
     * There is no setter for this field here, so it holds null unless it is assigned directly or
     * through setProperty with index 2.
     */
    public String subId;
    public String tokenId;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBudgetCode(String budgetCode) {
        this.budgetCode = budgetCode;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public Object getProperty(int index) {
        // Any index outside 0 to 3 falls through the switch and yields null.
        Object value = null;
        switch (index) {
            case 0:
                value = account;
                break;
            case 1:
                value = budgetCode;
                break;
            case 2:
                value = subId;
                break;
            case 3:
                value = tokenId;
                break;
        }
        return value;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info){
        // For an unknown index, info is left exactly as the caller passed it.
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "account";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "budgetCode";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subId";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tokenId";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // Each case stores value.toString(), so a null value throws NullPointerException
                // and a non-string value is kept as its text form.
                this.account = value.toString();
                break;
            case 1:
                this.budgetCode = value.toString();
                break;
            case 2:
                this.subId = value.toString();
                break;
            case 3:
                this.tokenId = value.toString();
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the four switch cases, because ksoap2 walks indexes 0 to count minus 1.
        return 4;
    }
}
