package kd.bos.dc.api.model;

/**
 * Stand-in for the platform's data-centre account.
 */
public class Account {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
