package app.pos;

import org.json.JSONObject;

/**
 * Receives the outcome of each request the app sent, with the request's type.
 */
public interface Dispatcher {
    void onSuccess(JSONObject response, AppContext.TransactionType type);

    void onFailure(JSONObject response, AppContext.TransactionType type);
}
