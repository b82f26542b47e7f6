/*
 * Request body sent through ksoap2 for insurance actions, holding five string parameters and four
 * nested objects. Callers fill it through the setters or the public fields; userToken has no
 * setter and is set directly or through setProperty index 5. At send time ksoap2 asks
 * getPropertyCount for the size, then calls getPropertyInfo and getProperty for each index from 0
 * to 8 to write child elements in that order. setProperty uses the same index mapping when ksoap2
 * fills the object from a reply, so the three switch statements and the count must stay aligned.
 */
package app.insurance.model;

import app.einvoice.model.ActionRecordList;
import app.einvoice.model.UserInfo;

import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Fields left null are still passed to ksoap2 as null values, because getProperty returns them
 * without checks.
 */
public class InsuranceRequest implements KvmSerializable {
    public String tokenId;
    public String budgetCode;
    public String areaCode;
    public String actionCode;
    public String month;
    public UserInfo userToken;
    public CustomerInsurance customerInsurrance;
    public ActionRecordList lstRecordsBO;
    public SubInsurrance subInsurrance;

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBudgetCode(String budgetCode) {
        this.budgetCode = budgetCode;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setCustomerInsurrance(CustomerInsurance customerInsurrance) {
        this.customerInsurrance = customerInsurrance;
    }

    public void setLstRecordsBO(ActionRecordList lstRecordsBO) {
        this.lstRecordsBO = lstRecordsBO;
    }

    public void setSubInsurrance(SubInsurrance subInsurrance) {
        this.subInsurrance = subInsurrance;
    }

    /**
     * The index decides both the value and its position among the written child elements; for
     * example index 3 yields actionCode, the fourth element. Any index outside 0 to 8 returns
     * null.
     */
    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return tokenId;
            case 1:
                return budgetCode;
            case 2:
                return areaCode;
            case 3:
                return actionCode;
            case 4:
                return month;
            case 5:
                return userToken;
            case 6:
                return customerInsurrance;
            case 7:
                return lstRecordsBO;
            case 8:
                return subInsurrance;
        }
        return null;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "tokenId";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "budgetCode";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "areaCode";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "actionCode";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "month";
                break;
            case 5:
                propertyInfo.type = UserInfo.class;
                propertyInfo.name = "userToken";
                break;
            case 6:
                propertyInfo.type = CustomerInsurance.class;
                propertyInfo.name = "customerInsurrance";
                break;
            case 7:
                propertyInfo.type = ActionRecordList.class;
                propertyInfo.name = "lstRecordsBO";
                break;
            case 8:
                propertyInfo.type = SubInsurrance.class;
                propertyInfo.name = "subInsurrance";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                this.tokenId = o.toString();
                break;
            case 1:
                this.budgetCode = o.toString();
                break;
            case 2:
                this.areaCode = o.toString();
                break;
            case 3:
                this.actionCode = o.toString();
                break;
            case 4:
                this.month = o.toString();
                break;
            case 5:
                this.userToken = (UserInfo) o;
                break;
            case 6:
                this.customerInsurrance = (CustomerInsurance) o;
                break;
            case 7:
                this.lstRecordsBO = (ActionRecordList) o;
                break;
            case 8:
                this.subInsurrance = (SubInsurrance) o;
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // ksoap2 walks indexes 0 to count minus 1, so this must equal the number of cases handled
        // in the three switches; a larger value would yield null entries, and a smaller one would
        // drop the last fields.
        return 9;
    }
}
