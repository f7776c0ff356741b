package com.dravabex.model;

/**
 * A bank of the Eko money transfer list: its name, its bank code (the IFSC's first four letters)
 * and its Eko bank id, sent as the recipient's bank.
 */
public class BankItem {
    private String name, code, branchcode;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getBranchCode() {
        return branchcode;
    }
}
