package rdservice;

/** A fingerprint device the host offers: its RD service app and the PID options for each use. */
public class RdDevice {
    private final String name;
    private final String packageName;
    private final String aepsPidOptions;
    private final String twoFactorPidOptions;

    public RdDevice(String name, String packageName, String aepsPidOptions, String twoFactorPidOptions) {
        this.name = name;
        this.packageName = packageName;
        this.aepsPidOptions = aepsPidOptions;
        this.twoFactorPidOptions = twoFactorPidOptions;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAepsPidOptions() {
        return aepsPidOptions;
    }

    public String getTwoFactorPidOptions() {
        return twoFactorPidOptions;
    }
}
