package rdparser;

/** The fields of an RD service's PidOptions Opts element. */
public class PidOptions {
    public String fCount;
    public String fType;
    public String format;
    public String posh;
    public String timeout;
    public String wadh;
    public String env;
}
