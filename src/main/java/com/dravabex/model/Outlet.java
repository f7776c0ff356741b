package com.dravabex.model;

/**
 * The retailer's outlet registration with the DMT provider.
 */
public class Outlet {
    private String ipayoutletid;

    public String getIpayoutletid() {
        return ipayoutletid;
    }
}
