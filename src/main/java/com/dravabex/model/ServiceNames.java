package com.dravabex.model;

/**
 * Display names of the add-money services.
 */
public class ServiceNames {
    private String nativeupi, mrobo;

    public String getNativeupi() {
        return nativeupi;
    }

    public String getMrobo() {
        return mrobo;
    }
}
