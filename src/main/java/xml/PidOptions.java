package xml;

/** The capture settings of a PidOptions request. */
public class PidOptions {
    public String fingerCount;
    public String fingerType;
    public String irisCount;
    public String format;
    public String timeout;
    public String pidVersion;
    public String pidType;
}
