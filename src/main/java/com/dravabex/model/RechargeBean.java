package com.dravabex.model;

/**
 * Result of a recharge: its status, the wallet balance after it, the server's remark and its error
 * code (0 when none).
 */
public class RechargeBean {
    private String status;
    private String balance;
    private String remark;
    private int ec;

    public RechargeBean(String status, String balance, String remark) {
        this.status = status;
        this.balance = balance;
        this.remark = remark;
    }

    public RechargeBean(String status, String balance, String remark, int ec) {
        this(status, balance, remark);
        this.ec = ec;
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

    public int getEc() {
        return ec;
    }
}
