/*
 * Holds one transaction record as strings, amounts and timestamps included. TransactionFetcher
 * fills it field by field through the setters, using the same JSON keys named in the
 * @SerializedName annotations. TransactionAdapter reads it through the getters to bind, filter and
 * share list rows. Only the fields shown or shared in the list have getters.
 */
package app.report.transactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("MiddleName")
    @Expose
    private String middleName;
    @SerializedName("LastName")
    @Expose
    private String lastName;
    @SerializedName("outletname")
    @Expose
    private String outletName;
    /**
     * Kept as the raw text from the "amt" key; the adapter shows it after a rupee prefix without
     * any numeric formatting.
     */
    @SerializedName("amt")
    @Expose
    private String amount;
    @SerializedName("settledamt")
    @Expose
    private String settledAmount;
    /**
     * The adapter colours exact matches of SUCCESS, PENDING and FAILED and shows any other value
     * in black; the text filter also searches this field.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("pgrefno")
    @Expose
    private String pgRefNo;
    @SerializedName("ipaddress")
    @Expose
    private String ipAddress;
    @SerializedName("transactionStatus")
    @Expose
    private String transactionStatus;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("bankRRN")
    @Expose
    private String bankRrn;
    @SerializedName("merchantName")
    @Expose
    private String merchantName;
    @SerializedName("terminalID")
    @Expose
    private String terminalId;
    @SerializedName("bankName")
    @Expose
    private String bankName;
    @SerializedName("cardNumber")
    @Expose
    private String cardNumber;
    /**
     * Filled from the "ist" key. The adapter expects the form yyyy-MM-dd'T'HH:mm:ss and shows the
     * raw value when it cannot parse it.
     */
    @SerializedName("ist")
    @Expose
    private String timestamp;
    @SerializedName("requestedTimestamp")
    @Expose
    private String requestedTimestamp;

    /**
     * Setters are called once per record from TransactionFetcher while it parses the response
     * array.
     */
    public void setUsername(String username) {
        this.username = username;
    }


    /**
     * Getters are read by TransactionAdapter when it binds a row, filters the list and builds the
     * share text.
     */
    public String getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankRrn() {
        return bankRrn;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return status;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankRrn(String bankRrn) {
        this.bankRrn = bankRrn;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public void setPgRefNo(String pgRefNo) {
        this.pgRefNo = pgRefNo;
    }

    public void setRequestedTimestamp(String requestedTimestamp) {
        this.requestedTimestamp = requestedTimestamp;
    }

    public void setSettledAmount(String settledAmount) {
        this.settledAmount = settledAmount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
