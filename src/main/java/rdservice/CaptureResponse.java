package rdservice;

/** A capture's PID_DATA: the Resp error info, the encrypted session key, HMAC and PID block. */
public class CaptureResponse {
    public String errInfo;
    /** The whole PidData XML, as it goes on to the server. */
    public String pidData;
    private String sessionKey;
    private String hmac;
    private String data;

    public CaptureResponse(String errInfo, String sessionKey, String hmac, String data) {
        this.errInfo = errInfo;
        this.sessionKey = sessionKey;
        this.hmac = hmac;
        this.data = data;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getHmac() {
        return hmac;
    }

    public String getData() {
        return data;
    }
}
