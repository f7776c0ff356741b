package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (the host in AppConfig, which can't be had): a small HTTPS server on
 * 127.0.0.1 with its state in memory. It serves TLS with the certificate its starter gives it (the
 * tests' own, which only the test and start runs trust), as the app's AEPS part builds https URLs. Each endpoint takes the app's form request at the path
 * AppConfig builds and answers in the shape the app's own parsing reads. Later parts of the app
 * add their endpoints with {@link #register}.
 */
public class BackendServer {
    public static final String API = "/ws/mobile/v5";

    /** One endpoint: the form fields in, the JSON reply out. */
    public interface Endpoint {
        String handle(Map<String, String> form) throws Exception;
    }

    /** A retailer's account: password, profile (the session data of the login reply), wallets, live tokens. */
    public static class Account {
        public final String username;
        public String password;
        public final JSONObject profile;
        public double balance, dmrBalance;
        public final Set<String> tokens = new HashSet<>();

        public Account(String username, String password, JSONObject profile, double balance, double dmrBalance) {
            this.username = username;
            this.password = password;
            this.profile = profile;
            this.balance = balance;
            this.dmrBalance = dmrBalance;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Requests served since the last reset. */
    public int requestCount;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<Runnable> resets = new ArrayList<>();
    public final AepsEndpoints aeps;
    private final HttpsServer http;

    public BackendServer(int port, SSLContext tls) throws IOException {
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", this::serve);
        register(API + "/login", this::login);
        register(API + "/logout", form -> logout(form, false));
        register(API + "/logoutalldevices", form -> logout(form, true));
        RechargeEndpoints.install(this);
        aeps = AepsEndpoints.install(this);
        KycEndpoints.install(this);
        EkycEndpoints.install(this);
        EkoEndpoints.install(this);
        SettlementEndpoints.install(this);
        DmtEndpoints.install(this);
        SprintEndpoints.install(this);
        PosEndpoints.install(this);
        MicroAtmEndpoints.install(this);
        HomeEndpoints.install(this);
        for (String files : new String[]{"/images/banners/", "/images/operators/", "/terms-conditions", "/privacy-policy", "/refund-policy"}) {
            http.createContext(files, this::serveFile);
        }
        reset();
    }

    /** Back to the seeded state: the demo retailer and one whose KYC is not done, no one logged in. */
    public synchronized void reset() {
        accounts.clear();
        requestCount = 0;
        addAccount(new Account("9876543210", "retail@123", demoProfile(), 2500.00, 750.00));
        addAccount(new Account("9876543211", "retail@123", kycRequiredProfile(), 1000.00, 0.00));
        resets.forEach(Runnable::run);
    }

    /** Runs with every reset: an endpoint set's own state goes back to its seed too. */
    public void onReset(Runnable reset) {
        resets.add(reset);
    }

    public synchronized void addAccount(Account account) {
        accounts.put(account.username, account);
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL to give the app as its site.url setting. */
    public String url() {
        return "https://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The account a live token belongs to, or null. */
    public synchronized Account accountFor(String apiToken) {
        for (Account account : accounts.values()) {
            if (account.tokens.contains(apiToken)) {
                return account;
            }
        }
        return null;
    }

    private synchronized String login(Map<String, String> form) throws JSONException {
        Account account = accounts.get(form.get("uid"));
        if (account == null || !account.password.equals(form.get("pwd"))) {
            return reply("FAILED", "Invalid User ID or Password").toString();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        account.tokens.add(token);
        JSONObject data = new JSONObject(account.profile.toString())
                .put("apitoken", token)
                .put("balance", String.valueOf(account.balance))
                .put("dmrbalance", String.valueOf(account.dmrBalance))
                .put("baseurl", url());
        return reply("SUCCESS", "Login successful").put("data", data).toString();
    }

    private synchronized String logout(Map<String, String> form, boolean allDevices) throws JSONException {
        Account account = accountFor(form.get("apiToken"));
        if (account == null) {
            return reply("FAILED", "Session expired, please login again").toString();
        }
        if (allDevices) {
            account.tokens.clear();
        } else {
            account.tokens.remove(form.get("apiToken"));
        }
        return reply("SUCCESS", allDevices ? "Logged out from all devices" : "Logged out successfully").toString();
    }

    public static JSONObject reply(String statusCode, String status) throws JSONException {
        return new JSONObject().put("statuscode", statusCode).put("status", status);
    }

    private void serve(HttpExchange exchange) throws IOException {
        synchronized (this) {
            requestCount++;
        }
        int code = 200;
        String body;
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        if (endpoint == null) {
            code = 404;
            body = "{\"statuscode\":\"ERROR\",\"status\":\"Not found\"}";
        } else {
            try {
                body = endpoint.handle(form(exchange));
            } catch (Exception e) {
                code = 500;
                body = "{\"statuscode\":\"ERROR\",\"status\":\"" + e + "\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The policy pages at the site's base URL: path, title, text. */
    private static final String[][] POLICIES = {
            {"/terms-conditions", "Terms and Conditions", "Recharges and bill payments are made from your wallet and are final once the operator confirms them."},
            {"/privacy-policy", "Privacy Policy", "Your details are used to provide the services you ask for and are not sold to anyone."},
            {"/refund-policy", "Refund Policy", "A failed transaction is refunded to the wallet it was paid from."}};
    /** The banners' colours, in the sliders' order (top slider first). */
    private static final int[] BANNER_COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA};

    /** The files the app loads from the site: a slider's banner or an operator's icon as a PNG of one solid colour, a policy page as HTML. */
    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), type = "text/html; charset=utf-8";
        byte[] body = null;
        List<String> banners;
        synchronized (this) {
            banners = new ArrayList<>(HomeEndpoints.primaryBanners);
            banners.addAll(HomeEndpoints.secondaryBanners);
        }
        boolean icon = path.startsWith("/images/operators/") && path.endsWith(".png");
        if (banners.contains(path) || icon) {
            int width = icon ? 96 : 720, height = icon ? 96 : 240;
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[width * height];
            // an operator's icon takes a colour of its own from its name
            Arrays.fill(pixels, icon ? path.hashCode() & 0x7F7F7F : BANNER_COLOURS[banners.indexOf(path) % BANNER_COLOURS.length]);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            type = "image/png";
        }
        for (String[] page : POLICIES) {
            if (page[0].equals(path)) {
                body = ("<!DOCTYPE html><html><head><title>" + page[1] + "</title></head><body><h1>" + page[1]
                        + "</h1><p>" + page[2] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** The query string and the urlencoded body, as one map; a JSON body's top-level fields join it as text. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        String text = body.toString("UTF-8");
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    form.put(key, json.get(key).toString());
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            text = null;
        }
        for (String part : new String[]{query, text}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** A second retailer on the demo profile whose KYC is still to be done (REQUIRED). */
    private static JSONObject kycRequiredProfile() {
        try {
            JSONObject profile = demoProfile().put("username", "9876543211").put("mobile", "9876543211")
                    .put("retailername", "Ravi Kumar").put("firstname", "Ravi").put("lastname", "Kumar")
                    .put("firmname", "Ravi Telecom").put("outletname", "Ravi Telecom").put("email", "ravi@example.com")
                    .put("kycstatus", "REQUIRED").put("kycreason", "Upload your KYC documents");
            JSONObject kyc = profile.getJSONObject("user").put("kycstatus", "REQUIRED").getJSONObject("kyc");
            kyc.getJSONObject("Mobileverify").put("Value", "9876543211");
            kyc.getJSONObject("Emailidverify").put("Value", "ravi@example.com");
            return profile;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject demoProfile() {
        try {
            return new JSONObject("{"
                    + "\"username\":\"9876543210\",\"retailername\":\"Asha Kumari\",\"firmname\":\"Asha Mobile Point\","
                    + "\"outletname\":\"Asha Mobile Point\",\"firstname\":\"Asha\",\"lastname\":\"Kumari\","
                    + "\"email\":\"asha@example.com\",\"mobile\":\"9876543210\",\"dob\":\"1990-04-12\","
                    + "\"userrole\":\"Retailer\",\"kycstatus\":\"APPROVED\",\"kycreason\":\"\","
                    + "\"notice\":\"Welcome! Recharge and bill payment services are live.\","
                    + "\"iconpath\":\"/images/operators/\",\"pinrequired\":\"true\",\"secondarywalletenabled\":\"false\","
                    + "\"transactionidprefix\":\"DRV\",\"ttslanguage\":\"en-IN\",\"voicealertstatus\":\"true\","
                    + "\"ipaydmtname\":\"Money Transfer\",\"claredmtname\":\"Money Transfer 2\","
                    + "\"kycflag\":\"true\",\"paymentrequestflag\":\"true\",\"mpinflag\":\"true\",\"aepsreportflag\":\"true\","
                    + "\"mobileflag\":\"true\",\"dthflag\":\"true\",\"datacardflag\":\"true\",\"postpaidflag\":\"true\","
                    + "\"electricityflag\":\"true\",\"gasflag\":\"true\",\"waterflag\":\"true\",\"landlineflag\":\"true\","
                    + "\"broadbandflag\":\"true\",\"fastagflag\":\"true\",\"insuranceflag\":\"true\",\"ipaydmtflag\":\"true\","
                    + "\"addmoneyflag\":\"true\",\"walletflag\":\"true\",\"busflag\":\"false\",\"cabletvflag\":\"true\","
                    + "\"challanflag\":\"true\",\"claredmtflag\":\"false\",\"clubsflag\":\"true\",\"creditcardflag\":\"true\","
                    + "\"creditflag\":\"false\",\"debitflag\":\"false\",\"dealerlistflag\":\"false\",\"mdealerlistflag\":\"false\","
                    + "\"vendorlistflag\":\"false\",\"userpaymentrequestflag\":\"false\",\"dthconnectionflag\":\"true\","
                    + "\"educationfeesflag\":\"true\",\"healthinsuranceflag\":\"true\",\"hospitalflag\":\"true\","
                    + "\"housingsocietyflag\":\"true\",\"lifeinsuranceflag\":\"true\",\"loanflag\":\"true\",\"lpggasflag\":\"true\","
                    + "\"municipalservicesflag\":\"true\",\"municipaltaxesflag\":\"true\",\"mutualfundflag\":\"true\","
                    + "\"subscriptionfeesflag\":\"true\",\"showcustomernumber\":\"true\","
                    + "\"primaryekycflag\":\"true\",\"secondaryekycflag\":\"false\",\"aadhaarnumber\":\"XXXXXXXX4321\","
                    + "\"aadhaarfrontpath\":\"\",\"aadhaarbackpath\":\"\",\"pancopypath\":\"\",\"profilephotopath\":\"\",\"shopphotopath\":\"\","
                    + "\"merchantpassword\":\"1234\",\"ekyccharge\":\"10\","
                    + "\"scanconfig\":{\"scanoptions\":[{\"name\":\"Mantra MFS100\",\"packageName\":\"com.mantra.rdservice\"}]},"
                    + "\"customerinfotemplate\":\"/ws/mplan/dthinfo?apiToken=MPLAN_TOKEN&number=MPLAN_NO&operator=MPLAN_OP\","
                    + "\"heavyinfotemplate\":\"/ws/mplan/dthrefresh?apiToken=MPLAN_TOKEN&number=MPLAN_NO&operator=MPLAN_OP\","
                    + "\"operatorsjson\":[{\"code\":\"TTV\",\"operator\":\"Tata Play\",\"custinfo\":\"TataSky\",\"plan\":\"TataSky\"},"
                    + "{\"code\":\"ATV\",\"operator\":\"Airtel Digital TV\",\"custinfo\":\"Airteldth\",\"plan\":\"Airteldth\"}],"
                    + "\"upigateways\":[\"native\"],"
                    + "\"servicenames\":{\"nativeupi\":\"UPI Add Money\",\"mrobo\":\"Add Money\"},"
                    + "\"outlet\":{\"ipayoutletid\":\"OUT1001\"},"
                    + "\"settings\":{\"mainwalletname\":\"Main Wallet\",\"dmrwalletname\":\"DMT Wallet\","
                    + "\"enableaeps\":true,\"enableaepssettlement\":true,\"enableipayaepsekyc\":true,"
                    + "\"enableaadhaarpay\":true,\"enableipayaepsdaily2fa\":true,\"enableipayaepstxn2fa\":true,"
                    + "\"enablefingpayaepsekyc\":true,\"enablemovewalletdmrtomain\":true,"
                    + "\"enablekycaadhaarcopy\":true,\"kycaadhaarcopyname\":\"Aadhaar Front\",\"enablekyckycbusinessproof\":true,"
                    + "\"kycbusinessproofname\":\"Aadhaar Back\",\"enablekycselfie\":true,\"enablekycpancardcopy\":true,"
                    + "\"enablekycphotoatshop\":true,\"enablekycgstcertificate\":true,\"enablebankpassbook\":false,"
                    + "\"enablekycpassportphoto\":false,\"kycfilesshowgallery\":true},"
                    + "\"user\":{\"address\":\"12 Market Road\",\"city\":\"Patna\",\"district\":\"Patna\",\"state\":\"Bihar\","
                    + "\"pincode\":\"800001\",\"middlename\":\"\",\"kycstatus\":\"APPROVED\",\"isekokycapproved\":false,"
                    + "\"kyc\":{\"Mobileverify\":{\"Title\":\"Mobile\",\"Value\":\"9876543210\",\"Enabled\":true,"
                    + "\"Ismandatory\":true,\"Verify\":true,\"Isverified\":true,\"Minlength\":10,\"Maxlength\":10},"
                    + "\"Emailidverify\":{\"Title\":\"Email ID\",\"Value\":\"asha@example.com\",\"Enabled\":true,"
                    + "\"Ismandatory\":true,\"Verify\":true,\"Isverified\":false,\"Minlength\":5,\"Maxlength\":60},"
                    + "\"Aadhaarverify\":{\"Title\":\"Aadhaar Number\",\"Value\":\"\",\"Enabled\":true,"
                    + "\"Ismandatory\":true,\"Verify\":true,\"Isverified\":false,\"Minlength\":12,\"Maxlength\":12},"
                    + "\"Pancardverify\":{\"Title\":\"PAN\",\"Value\":\"\",\"Enabled\":true,"
                    + "\"Ismandatory\":true,\"Verify\":true,\"Isverified\":false,\"Minlength\":10,\"Maxlength\":10},"
                    + "\"Gstinverify\":{\"Title\":\"GSTIN\",\"Value\":\"\",\"Enabled\":true,"
                    + "\"Ismandatory\":false,\"Verify\":true,\"Isverified\":false,\"Minlength\":15,\"Maxlength\":15},"
                    + "\"Bankacverify\":{\"Title\":\"Bank Account\",\"Number\":\"\",\"Ifsc\":\"\",\"Enabled\":true,"
                    + "\"Ismandatory\":false,\"Verify\":true,\"Isverified\":false,\"Minlength\":9,\"Maxlength\":18},"
                    + "\"Voteridverify\":{\"Title\":\"Voter ID\",\"Value\":\"\",\"Enabled\":true,"
                    + "\"Ismandatory\":false,\"Verify\":true,\"Isverified\":false,\"Minlength\":10,\"Maxlength\":10},"
                    + "\"gstfilepath\":\"\",\"bankpassbookfilepath\":\"\",\"passportphotofilepath\":\"\"}}"
                    + "}");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
