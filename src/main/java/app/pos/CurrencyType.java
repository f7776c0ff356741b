package app.pos;

/**
 * A transaction currency: its ISO 4217 numeric code and the number of its minor digits.
 */
public enum CurrencyType {
    INR("356", "2");

    private final String numericCode;
    private final String exponent;

    CurrencyType(String numericCode, String exponent) {
        this.numericCode = numericCode;
        this.exponent = exponent;
    }

    public String getNumericCode() {
        return numericCode;
    }

    public String getExponent() {
        return exponent;
    }
}
