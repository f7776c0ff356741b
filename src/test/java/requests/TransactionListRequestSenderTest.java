/*
 * Exercises TransactionListRequestSender's login path against the test backend. send clears
 * replies, sends through the singleton with a callback that records "action:response", waits for
 * the first reply and returns it. SessionManager is read afterwards to see what the sender stored.
 */
package requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import com.dravabex.TestBackend;
import config.AppConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.BackendServer;
import session.SessionManager;

/** The login sender's branches: what reaches the callback and what the session keeps. */
@RunWith(RobolectricTestRunner.class)
public class TransactionListRequestSenderTest {
  private final List<String> replies = new ArrayList<>();
  private Context context;
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = TestBackend.start();
    context = RuntimeEnvironment.getApplication();
  }

  private String send(String password, String url, Map<String, String> params) {
    replies.clear();
    TransactionListRequestSender.getInstance(context)
        .sendRequest((action, response) -> replies.add(action + ":" + response), password, "1", true, url, params);
    // The reply arrives asynchronously; the wait ends at the first one, which is what send
    // returns.
    TestBackend.waitFor(() -> !replies.isEmpty());
    return replies.get(0);
  }

  private static Map<String, String> user(String uid) {
    Map<String, String> params = new HashMap<>();
    params.put(AppConfig.uidKey, uid);
    return params;
  }

  @Test
  public void refreshLogsInAgainAsTheStoredUserAndKeepsTheSessionOnFailure() {
    // A login with an explicit user id stores the session read below.
    assertEquals("SUCCESS:Login successful", send("retail@123", AppConfig.loginUrl, user("9876543210")));
    SessionManager session = new SessionManager(context);
    String firstToken = session.getApiToken();

    // the home refresh: no user id given, the stored password
    assertEquals("SUCCESS:Login successful", send(session.getPassword(), AppConfig.loginUrl, new HashMap<>()));
    // The refresh stores a new token, and the backend now holds both.
    assertNotEquals(firstToken, session.getApiToken());
    assertEquals(2, server.accounts.get("9876543210").tokens.size());

    // After the password changes on the backend, the stored password fails, and the session keeps
    // its token and retailer name.
    server.accounts.get("9876543210").password = "changed";
    String token = session.getApiToken();
    assertEquals("FAILED:Invalid User ID or Password", send(session.getPassword(), AppConfig.loginUrl, new HashMap<>()));
    assertEquals(token, session.getApiToken());
    assertEquals("Asha Kumari", session.getRetailerName());
  }

  @Test
  public void transportFailuresAreReportedAsErrors() {
    // An unknown path and a connection to port 1 both report the action ERROR; only that part is
    // compared, since the message varies.
    assertEquals("ERROR", send("x", server.url() + "/no/such/endpoint", user("9876543210")).split(":")[0]);
    assertEquals("ERROR", send("x", "http://127.0.0.1:1/ws/mobile/v5/login", user("9876543210")).split(":")[0]);
  }
}
