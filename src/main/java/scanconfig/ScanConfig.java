package scanconfig;

import java.util.ArrayList;

import rdservice.RdDevice;

/**
 * The fingerprint scan settings the server sends with the login (session "scanconfig", JSON): the
 * RD devices the scan screen offers for the remitter's biometric KYC.
 */
public class ScanConfig {
    private ArrayList<RdDevice> scanoptions = new ArrayList<>();

    public ArrayList<RdDevice> getScanOptions() {
        return scanoptions;
    }
}
