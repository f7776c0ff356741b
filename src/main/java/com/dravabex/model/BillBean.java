package com.dravabex.model;

/**
 * A bill fetched for a customer: its details, or only the status message when no bill was found.
 */
public class BillBean {
    private String customername, billnumber, billamount, billdate, billperiod, duedate, maxbillamount, acceptpartpay, statusmessage;

    public String getCustomername() {
        return customername;
    }

    public String getBillnumber() {
        return billnumber;
    }

    public String getBillAmount() {
        return billamount;
    }

    public String getBilldate() {
        return billdate;
    }

    public String getBillperiod() {
        return billperiod;
    }

    public String getDueDate() {
        return duedate;
    }

    public String getMaxBillAmount() {
        return maxbillamount;
    }

    public String getAcceptPartPay() {
        return acceptpartpay;
    }

    public String getStatusMessage() {
        return statusmessage;
    }
}
