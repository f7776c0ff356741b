package device;

import java.util.Map;

import session.SessionManager;

/**
 * Told when a request made on its behalf by another screen has completed.
 */
public interface RequestCompleteListener {
    void onRequestComplete(SessionManager session, String message, String status, Map<String, String> data);
}
