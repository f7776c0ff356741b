package app.pos;

/**
 * The result of a POS operation as the host receives it: success, result code, message, detail
 * (the transaction number), the response text (the amount) and the payload (the response JSON).
 */
public class TransactionResult {
    private boolean success;
    private String code;
    private String message;
    private String detail;
    private String response;
    private String payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    // why the operation ended as it did: the code and its message
    public String getReason() {
        return code + ": " + message;
    }
}
