package app.pos;

/**
 * One EMI plan offered for a card: tenure in months, rate of interest, instalment, cashback and the
 * total payable.
 */
public class EmiOption {
    private final String months;
    private final String name;
    private final String count;
    private final String type;
    private final String amount;

    public EmiOption(String months, String name, String count, String type, String amount) {
        this.months = months;
        this.name = name;
        this.count = count;
        this.type = type;
        this.amount = amount;
    }

    public String getMonths() {
        return months;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return months + " months " + amount;
    }
}
