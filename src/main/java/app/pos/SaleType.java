package app.pos;

/**
 * The kind of card transaction asked for: its processing code (the first two digits of ISO 8583 field
 * 3) and the transaction type id the payment server knows it by.
 */
public enum SaleType {
    SALE("00", 1),
    CASH("00", 2),
    CHEQUE("00", 3),
    CBWP("09", 10),
    PWCB("09", 11),
    REFUND("20", 4),
    EMI_SALE("00", 16),
    BALANCE_ENQUIRY("30", 29),
    CASH_WITHDRAWAL("01", 36),
    BRAND_EMI("00", 40);

    private final String code;
    private final int txnTypeCode;

    SaleType(String code, int txnTypeCode) {
        this.code = code;
        this.txnTypeCode = txnTypeCode;
    }

    public String getCode() {
        return code;
    }

    public int getTxnTypeCode() {
        return txnTypeCode;
    }

    public int getTransactionCode() {
        return txnTypeCode;
    }
}
