package rdservice;

/** The DeviceInfo an RD service reports: provider, RD service id and version, model and codes. */
public class DeviceInfo {
    public String dpId;
    public String rdsId;
    public String rdsVer;
    public String mi;
    public String mc;
    public String dc;
}
