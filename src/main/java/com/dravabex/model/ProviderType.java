package com.dravabex.model;

/**
 * A service category as the server configures it: whether it pays from the main wallet (else the
 * DMT wallet) and whether its payments need the transaction PIN ("true"/"false").
 */
public class ProviderType {
    private String providertype, usemainwallet, pinrequired;

    public String getProvidertype() {
        return providertype;
    }

    public String getUsemainwallet() {
        return usemainwallet;
    }

    public String getPinrequired() {
        return pinrequired;
    }
}
