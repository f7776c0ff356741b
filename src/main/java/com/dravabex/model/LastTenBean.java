package com.dravabex.model;

/**
 * One of the retailer's last ten transactions as the server lists them: number, amount, status,
 * operator name and time.
 */
public class LastTenBean {
    private String mn, amt, status, providername, timestamp;

    public String getMn() {
        return mn;
    }

    public String getAmt() {
        return amt;
    }

    public String getStatus() {
        return status;
    }

    public String getProvidername() {
        return providername;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
