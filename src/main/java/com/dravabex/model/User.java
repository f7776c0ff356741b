package com.dravabex.model;

/**
 * The retailer's profile and KYC state, as the login reply's "user" object gives it.
 */
public class User {
    private String address, city, district, state, pincode, middlename, kycstatus;
    private boolean isekokycapproved;
    private Kyc kyc;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getKycstatus() {
        return kycstatus;
    }

    public boolean isIsekokycapproved() {
        return isekokycapproved;
    }

    public Kyc getKyc() {
        return kyc;
    }

    /**
     * One KYC check per field, and the paths of the documents already uploaded.
     */
    public static class Kyc {
        public Verify Mobileverify, Emailidverify, Aadhaarverify, Pancardverify, Gstinverify, Bankacverify, Voteridverify;
        private String bankpassbookfilepath, gstfilepath, passportphotofilepath;

        public String getBankpassbookfilepath() {
            return bankpassbookfilepath;
        }

        public String getGstfilepath() {
            return gstfilepath;
        }

        public String getPassportphotofilepath() {
            return passportphotofilepath;
        }
    }

    /**
     * A KYC field: its form settings, its value and whether it needs and has verification.
     */
    public static class Verify {
        public String Title, Value, Number, Ifsc;
        public boolean Enabled, Ismandatory, Verify, Isverified;
        public int Minlength, Maxlength;
    }
}
