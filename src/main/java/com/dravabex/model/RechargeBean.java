package com.dravabex.model;

/**
 * Result of a recharge: its status, the wallet balance after it and the server's remark.
 */
public class RechargeBean {
    private String status;
    private String balance;
    private String remark;

    public RechargeBean(String status, String balance, String remark) {
        this.status = status;
        this.balance = balance;
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }

    public String getRemark() {
        return remark;
    }
}
