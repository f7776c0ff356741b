/*
 * Twenty constants naming transaction kinds and receipt actions; declaration order fixes their
 * ordinals.
 */
package app.pos;

public enum TransactionType {
	SALE, PREAUTH, REFUND, VOID, SMS, EMAIL, CASH, CHEQUE, SALECOMPLETE, TRANSACTION_RECEIPT, RECEIPT, BHARAT_QR, BHARAT_QR_CHECK_STATUS, HISTORY, SETTLEMENT, CBWP, PWCB, CASH_WITHDRAWAL, BALANCE_ENQUIRY, BRAND_EMI;
}
