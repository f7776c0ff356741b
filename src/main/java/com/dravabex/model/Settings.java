/*
 * Keeps the server's per-retailer switches and the wallet and KYC display names as plain fields
 * read through getters. Nothing in the class gives them values except one setter, so every field
 * holds its Java default (null for names, false for switches) until it is filled from outside.
 */
package com.dravabex.model;

/**
 * The switches and names the server sets for this retailer, as the login reply's "settings" object
 * gives them.
 */
public class Settings {
    /**
     * Display names for the two wallets and two KYC documents; each stays null until filled, so a
     * screen that shows one needs its own fallback text.
     */
    private String mainwalletname, dmrwalletname, kycaadhaarcopyname, kycbusinessproofname;
    /**
     * A switch that is never filled reads as false, so an absent setting means the feature is off
     * or the KYC is not approved.
     */
    private boolean enableaadhaarpay, enableaeps, enableaepssettlement, enablebankpassbook, enableekoaepsdaily2fa, enableekoaepsekyc, enableekoaepstxn2fa, enablefingpayaepsdaily2fa, enablefingpayaepsekyc, enablefingpayaepstxn2fa, enableipayaepsdaily2fa, enableipayaepsekyc, enableipayaepstxn2fa, enablekycaadhaarcopy, enablekycgstcertificate, enablekyckycbusinessproof, enablekycpancardcopy, enablekycpassportphoto, enablekycphotoatshop, enablekycselfie, enablemovewalletdmrtomain, enablewallettowallettransfer, ipaydmrkycmandatory, isekokycapproved, isipaykycapproved, kycfilesshowgallery, ispaysprintkycapproved;

    public String getMainwalletname() {
        return mainwalletname;
    }

    public String getDmrwalletname() {
        return dmrwalletname;
    }

    public String getKycaadhaarcopyname() {
        return kycaadhaarcopyname;
    }

    public String getKycbusinessproofname() {
        return kycbusinessproofname;
    }

    public boolean isEnableaadhaarpay() {
        return enableaadhaarpay;
    }

    public boolean isEnableaeps() {
        return enableaeps;
    }

    public boolean isEnableaepssettlement() {
        return enableaepssettlement;
    }

    public boolean isEnablebankpassbook() {
        return enablebankpassbook;
    }

    /**
     * The eko, fingpay and ipay AEPS groups each have a daily 2FA, an eKYC and a transaction 2FA
     * switch, read by the matching getters that follow.
     */
    public boolean isEnableekoaepsdaily2fa() {
        return enableekoaepsdaily2fa;
    }

    public boolean isEnableekoaepsekyc() {
        return enableekoaepsekyc;
    }

    public boolean isEnableekoaepstxn2fa() {
        return enableekoaepstxn2fa;
    }

    public boolean isEnablefingpayaepsdaily2fa() {
        return enablefingpayaepsdaily2fa;
    }

    public boolean isEnablefingpayaepsekyc() {
        return enablefingpayaepsekyc;
    }

    public boolean isEnablefingpayaepstxn2fa() {
        return enablefingpayaepstxn2fa;
    }

    public boolean isEnableipayaepsdaily2fa() {
        return enableipayaepsdaily2fa;
    }

    public boolean isEnableipayaepsekyc() {
        return enableipayaepsekyc;
    }

    public boolean isEnableipayaepstxn2fa() {
        return enableipayaepstxn2fa;
    }

    public boolean isEnablekycaadhaarcopy() {
        return enablekycaadhaarcopy;
    }

    public boolean isEnablekycgstcertificate() {
        return enablekycgstcertificate;
    }

    /**
     * The getter keeps the doubled kyc of its field name, so callers must use
     * isEnablekyckycbusinessproof as spelled.
     */
    public boolean isEnablekyckycbusinessproof() {
        return enablekyckycbusinessproof;
    }

    public boolean isEnablekycpancardcopy() {
        return enablekycpancardcopy;
    }

    public boolean isEnablekycpassportphoto() {
        return enablekycpassportphoto;
    }

    public boolean isEnablekycphotoatshop() {
        return enablekycphotoatshop;
    }

    public boolean isEnablekycselfie() {
        return enablekycselfie;
    }

    public boolean isEnablemovewalletdmrtomain() {
        return enablemovewalletdmrtomain;
    }

    public boolean isEnablewallettowallettransfer() {
        return enablewallettowallettransfer;
    }

    public boolean isIpaydmrkycmandatory() {
        return ipaydmrkycmandatory;
    }

    /**
     * The isIs prefix comes from the field name already starting with is; both approval getters
     * follow it.
     */
    public boolean isIsekokycapproved() {
        return isekokycapproved;
    }

    public boolean isIsipaykycapproved() {
        return isipaykycapproved;
    }

    public boolean isKycfilesshowgallery() {
        return kycfilesshowgallery;
    }

    /**
     * The paysprint approval flag can only be written here; the class has no reader for it.
     */
    public void setIspaysprintkycapproved(boolean ispaysprintkycapproved) {
        this.ispaysprintkycapproved = ispaysprintkycapproved;
    }
}
