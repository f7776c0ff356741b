package com.dravabex.model;

/**
 * The last biometric capture (PID data) taken for the remitter.
 */
public class Profile {
    public String captureData;

    public Profile(String captureData) {
        this.captureData = captureData;
    }
}
