/*
 * Gson fills the private fields directly by name, not through the setters, so each field name is a
 * JSON key. A key missing from the reply leaves null for text, false for the booleans and 0 for
 * the numbers, so a row without an enabled key counts as disabled.
 */
package model;

/**
 * One server-configured input row of the DMT remitter forms (field1 … field15): where it shows,
 * how it is labelled and checked, and the request parameter its value is sent under. Read by Gson
 * from the remitter reply's "fields" list; the screens copy the enabled entries.
 */
public class FieldConfig {
    private String key;
    private String title;
    private String type;
    private boolean mandatory;
    private int min;
    private int max;
    private String format;
    private String hint;
    /**
     * Lower-case to match the reply's defaultvalue key, while the accessors say DefaultValue;
     * renaming this field would stop Gson from filling it.
     */
    private String defaultvalue;
    private boolean enabled;
    /**
     * Same as defaultvalue: the field name must stay parametername for Gson to read it.
     */
    private String parametername;
    private int length;
    private int sequence;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Returns the server's defaultvalue text, or null when the reply had none.
     */
    public String getDefaultValue() {
        return defaultvalue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultvalue = defaultValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Null when the reply had no parametername key.
     */
    public String getParameterName() {
        return parametername;
    }

    public void setParameterName(String parameterName) {
        this.parametername = parameterName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
