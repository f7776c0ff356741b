package app.pos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment server's verdict on a request ("result" of its reply) together with the reply it came
 * with: SUCCESS, DA (done, with an advice to follow), SI (the session is invalid), CP (the password
 * must be changed) or FAILED. Each reply is held on its verdict until the next reply with that
 * verdict comes.
 */
public enum ResponseCode {
    SUCCESS("success"),
    DA("DA"),
    SI("SI"),
    CP("CP"),
    FAILED("failed");

    private final String value;
    private String rawResponse;
    private JSONObject data;

    ResponseCode(String value) {
        this.value = value;
    }

    public static ResponseCode fromCode(String code) {
        for (ResponseCode responseCode : values()) {
            if (responseCode.value.equalsIgnoreCase(code)) {
                return responseCode;
            }
        }
        return FAILED;
    }

    public static ResponseCode fromValue(String value) {
        return fromCode(value);
    }

    // the verdict of a reply, holding the reply
    public static ResponseCode of(String rawResponse) throws JSONException {
        JSONObject json = new JSONObject(rawResponse);
        ResponseCode responseCode = fromCode(json.optString("result"));
        responseCode.rawResponse = rawResponse;
        responseCode.data = json;
        return responseCode;
    }

    public boolean isError() {
        return this == FAILED || this == SI;
    }

    public JSONObject getJsonData() {
        return data;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getJson() {
        return data;
    }

    public JSONObject getJsonObject() {
        return data;
    }

    public JSONObject getPayload() {
        return data;
    }

    public JSONObject getResponseJson() {
        return data;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public String getMessage() {
        return data.optString("message");
    }

    // the message of the host (the issuer) relayed by the payment server
    public String getHostMessage() {
        return data.optString("hostMessage", data.optString("message"));
    }
}
