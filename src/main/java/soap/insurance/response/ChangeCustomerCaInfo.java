package soap.insurance.response;

/**
 * One row of the affected-subscription table on the insurance revoke and extend screens: the
 * account with its start and end date. Shown by AffectSubAdapter; not sent to the service.
 * setStaDateTime/setStartDate and setEndDateTime/setEndDate are the same setters under the names
 * the two screens use.
 */
public class ChangeCustomerCaInfo {

    public String account;
    public String startDate;
    public String endDate;

    public void setAcount(String account) {
        this.account = account;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStaDateTime(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndDateTime(String endDate) {
        this.endDate = endDate;
    }

    public String getAccount() {
        return account;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
