/*
 * Registers handlers on a BackendServer for operator lists, recharge and bill payment, bill
 * viewing, DTH subscriber lookups and DTH plans, all answering from one Catalog that install
 * builds and keeps in a static field for bills(). Nearly every handler first resolves the apiToken
 * to an account and returns a session-expired reply when there is none. recharge checks the
 * operator, the number length, the amount bounds, the PIN and any due bill, all while holding the
 * server's lock. It then debits the main or DMR wallet, chosen by the provider type, and appends a
 * transaction to that account's ledger in the WeakHashMap under its own lock. A seeded bill stays
 * due until any current account's ledger holds a transaction with the same operator code and
 * number.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend's recharge and bill payment part (stand-in, see BackendServer): operators of a
 * category with their field options and the provider types, recharge and bill payment from the
 * retailer's wallet, view bill, DTH customer info, heavy refresh and lookup by mobile, DTH plans.
 * The operator, bill, subscriber and plan catalogue is seeded here; each account's transactions are
 * kept beside it (a reset account starts with none) and a bill counts as paid once a payment of it
 * is recorded for a current account.
 */
public class RechargeEndpoints {
    private static final Map<BackendServer.Account, List<JSONObject>> LEDGER = new WeakHashMap<>();
    /** Transaction PINs by user id. */
    private static final Map<String, String> PINS = Map.of("9876543210", "2468");

    /** The transactions recorded for an account, oldest first. */
    public static List<JSONObject> transactions(BackendServer.Account account) {
        synchronized (LEDGER) {
            return LEDGER.computeIfAbsent(account, a -> new ArrayList<>());
        }
    }

    /** The catalogue the last started server answers from. */
    private static Catalog installed;

    /** The seeded bills (operator "op", consumer number "mn", "billamount", "customername"), where tests read them. */
    public static JSONArray bills() {
        return installed.bills;
    }

    public static void install(BackendServer server) {
        Catalog catalog = new Catalog();
        installed = catalog;
        server.register(BackendServer.API + "/operators", form -> operators(server, catalog, form));
        server.register(BackendServer.API + "/recharge", form -> "166".equals(form.get("op")) ? EkoEndpoints.validate(server, form) : recharge(server, catalog, form));
        server.register("/ws/viewbill", form -> viewBill(server, catalog, form));
        server.register("/ws/mplan/dthinfo", form -> dthInfo(server, catalog, form, false));
        server.register("/ws/mplan/dthrefresh", form -> dthInfo(server, catalog, form, true));
        server.register("/ws/plansv2/dthcustomerinfowithmobile", form -> dthByMobile(server, catalog, form));
        server.register("/ws/dthcon/getplans", form -> plans(server, catalog, form));
    }

    private static String operators(BackendServer server, Catalog catalog, Map<String, String> form) throws JSONException {
        if (server.accountFor(form.get("apiToken")) == null) {
            return expired("FAILED").toString();
        }
        JSONArray operators = new JSONArray();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < catalog.operators.length(); i++) {
            JSONObject operator = catalog.operators.getJSONObject(i);
            if (operator.getString("providertype").equals(form.get("providertype"))) {
                operators.put(operator);
                codes.add(operator.getString("providercode"));
            }
        }
        JSONObject data = new JSONObject().put("operators", operators).put("providertypes", catalog.providerTypes);
        for (int field = 1; field <= 10; field++) {
            JSONArray options = new JSONArray();
            for (int i = 0; i < catalog.options.length(); i++) {
                JSONObject option = catalog.options.getJSONObject(i);
                if (option.getInt("field") == field && codes.contains(option.getString("id"))) {
                    options.put(new JSONObject().put("id", option.getString("id")).put("name", option.getString("name"))
                            .put("value", option.getString("value")));
                }
            }
            data.put("field" + field, options);
        }
        return BackendServer.reply("SUCCESS", operators.length() + " operators").put("data", data).toString();
    }

    private static String recharge(BackendServer server, Catalog catalog, Map<String, String> form) throws JSONException {
        synchronized (server) {
            BackendServer.Account account = server.accountFor(form.get("apiToken"));
            if (account == null) {
                return expired("ERR").toString();
            }
            JSONObject operator = catalog.operator(form.get("op"));
            if (operator == null || !operator.getString("isenabled").equals("true")) {
                return refuse("Invalid operator");
            }
            String number = form.getOrDefault("mn", "");
            if (number.length() < operator.getInt("mnlengthmin") || number.length() > operator.getInt("mnlengthmax")) {
                return refuse("Invalid " + operator.getString("mnlabel"));
            }
            double amount;
            try {
                amount = Double.parseDouble(form.get("amt"));
            } catch (RuntimeException e) {
                return refuse("Invalid amount");
            }
            if (amount < operator.getInt("minamt") || amount > operator.getInt("maxamt")) {
                return refuse("Amount must be between " + operator.getInt("minamt") + " and " + operator.getInt("maxamt"));
            }
            JSONObject type = catalog.providerType(operator.getString("providertype"));
            boolean pinRequired = type.getString("pinrequired").equals("true") && account.profile.optString("pinrequired").equals("true");
            if ((pinRequired || form.containsKey("pin")) && !form.getOrDefault("pin", "").equals(PINS.get(account.username))) {
                return refuse("Invalid Transaction PIN");
            }
            if (operator.getBoolean("enablefetchbill") && dueBill(server, catalog, operator.getString("providercode"), number) == null) {
                return refuse("No due bill found for " + number);
            }
            boolean mainWallet = type.getString("usemainwallet").equals("true");
            double wallet = mainWallet ? account.balance : account.dmrBalance;
            if (amount > wallet) {
                return refuse("Insufficient balance");
            }
            wallet -= amount;
            if (mainWallet) {
                account.balance = wallet;
            } else {
                account.dmrBalance = wallet;
            }
            List<JSONObject> ledger = transactions(account);
            String id = "RCH" + (100001 + ledger.size());
            JSONObject txn = new JSONObject().put("id", id).put("op", operator.getString("providercode")).put("mn", number)
                    .put("amt", amount).put("custmn", form.getOrDefault("custmn", "")).put("status", "SUCCESS").put("balance", wallet)
                    .put("providername", operator.getString("providername"))
                    .put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            for (int field = 1; field <= 10; field++) {
                txn.put("field" + field, form.getOrDefault("field" + field, ""));
            }
            synchronized (LEDGER) {
                ledger.add(txn);
            }
            String remark = operator.getString("providername") + " payment of " + amount + " for " + number + " is successful. Txn ID " + id;
            JSONObject data = new JSONObject().put("status", "SUCCESS").put("balance", String.valueOf(wallet)).put("remark", remark);
            return BackendServer.reply("TXN", "Transaction successful").put("data", data).toString();
        }
    }

    private static String viewBill(BackendServer server, Catalog catalog, Map<String, String> form) throws JSONException {
        synchronized (server) {
            if (server.accountFor(form.get("apiToken")) == null) {
                return expired("ERROR").toString();
            }
            JSONObject operator = catalog.operator(form.get("op"));
            if (operator == null || !operator.getBoolean("enablefetchbill")) {
                return BackendServer.reply("ERROR", "Bill fetch is not available for this operator").toString();
            }
            JSONObject bill = dueBill(server, catalog, form.get("op"), form.getOrDefault("mn", ""));
            if (bill == null) {
                String message = "No due bill found for " + form.get("mn");
                return BackendServer.reply("FAILED", message).put("data", new JSONObject().put("statusmessage", message)).toString();
            }
            JSONObject data = new JSONObject(bill.toString());
            data.remove("op");
            data.remove("mn");
            return BackendServer.reply("SUCCESS", "Bill fetched").put("data", data).toString();
        }
    }

    /** The catalogue's bill for this consumer, unless a current account has recorded its payment. */
    private static JSONObject dueBill(BackendServer server, Catalog catalog, String op, String number) throws JSONException {
        for (int i = 0; i < catalog.bills.length(); i++) {
            JSONObject bill = catalog.bills.getJSONObject(i);
            if (bill.getString("op").equals(op) && bill.getString("mn").equals(number)) {
                for (BackendServer.Account account : server.accounts.values()) {
                    for (JSONObject txn : transactions(account)) {
                        if (txn.getString("op").equals(op) && txn.getString("mn").equals(number)) {
                            return null;
                        }
                    }
                }
                return bill;
            }
        }
        return null;
    }

    /** Customer info (records: the subscriber's plan and balance) or heavy refresh (records: desc). */
    private static String dthInfo(BackendServer server, Catalog catalog, Map<String, String> form, boolean heavy) throws JSONException {
        JSONObject reply = new JSONObject().put("tel", form.get("number")).put("operator", form.get("operator")).put("status", 0);
        if (server.accountFor(form.get("apiToken")) == null) {
            return reply.put("message", "Session expired, please login again").toString();
        }
        for (int i = 0; i < catalog.subscribers.length(); i++) {
            JSONObject subscriber = catalog.subscribers.getJSONObject(i);
            if (subscriber.getString("custinfo").equals(form.get("operator")) && subscriber.getString("number").equals(form.get("number"))) {
                JSONObject record = heavy
                        ? new JSONObject().put("desc", "Heavy refresh sent to " + subscriber.getString("customerName") + "'s set-top box " + subscriber.getString("number"))
                        : new JSONObject().put("customerName", subscriber.getString("customerName")).put("Balance", subscriber.getString("Balance"))
                                .put("planname", subscriber.getString("planname")).put("status", subscriber.getString("status"))
                                .put("MonthlyRecharge", subscriber.getString("MonthlyRecharge")).put("NextRechargeDate", subscriber.getString("NextRechargeDate"));
                return reply.put("status", 1).put("records", heavy ? record : new JSONArray().put(record)).toString();
            }
        }
        return reply.put("message", "No subscriber found").toString();
    }

    private static String dthByMobile(BackendServer server, Catalog catalog, Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject().put("tel", form.get("tel")).put("operator", form.get("operator"));
        if (server.accountFor(form.get("apiToken")) == null) {
            return reply.put("message", "Session expired, please login again").toString();
        }
        JSONArray records = new JSONArray();
        for (int i = 0; i < catalog.subscribers.length(); i++) {
            JSONObject subscriber = catalog.subscribers.getJSONObject(i);
            if (subscriber.getString("op").equals(form.get("operator")) && subscriber.getString("mobile").equals(form.get("tel"))) {
                records.put(new JSONObject().put("Custmerid", subscriber.getString("number")).put("customerName", subscriber.getString("customerName")));
            }
        }
        return records.length() > 0 ? reply.put("records", records).toString() : reply.put("message", "No subscriber found").toString();
    }

    private static String plans(BackendServer server, Catalog catalog, Map<String, String> form) throws JSONException {
        if (server.accountFor(form.get("apiToken")) == null) {
            return expired("FAILED").toString();
        }
        JSONArray plans = new JSONArray();
        for (int i = 0; i < catalog.plans.length(); i++) {
            JSONObject plan = catalog.plans.getJSONObject(i);
            if (plan.getString("op").equals(form.get("operator"))) {
                JSONObject copy = new JSONObject(plan.toString());
                copy.remove("op");
                plans.put(copy);
            }
        }
        if (plans.length() == 0) {
            return BackendServer.reply("FAILED", "No plans found for this operator").toString();
        }
        return BackendServer.reply("SUCCESS", plans.length() + " plans").put("data", plans).toString();
    }

    private static JSONObject expired(String statusCode) throws JSONException {
        return BackendServer.reply(statusCode, "Session expired, please login again");
    }

    private static String refuse(String message) throws JSONException {
        return BackendServer.reply("ERR", message).toString();
    }

    /** The seeded operators, provider types, field options, bills, DTH subscribers and plans. */
    private static class Catalog {
        final JSONArray operators = new JSONArray(), providerTypes = new JSONArray(), options = new JSONArray(),
                bills = new JSONArray(), subscribers = new JSONArray(), plans = new JSONArray();

        Catalog() {
            try {
                providerTypes.put(new JSONObject().put("providertype", "DTH").put("usemainwallet", "true").put("pinrequired", "true"));
                providerTypes.put(new JSONObject().put("providertype", "Electricity").put("usemainwallet", "true").put("pinrequired", "false"));
                operators.put(operator("DTH", "TTV", "Tata Play", "Subscriber ID", 10, 10, 100, 5000));
                operators.put(operator("DTH", "ATV", "Airtel Digital TV", "Customer ID", 10, 10, 100, 5000)
                        .put("showfield1", "true").put("field1type", "textbox").put("field1label", "Registered Mobile").put("field1datatype", "NUMERIC")
                        .put("field1ismandatory", true)
                        .put("showfield2", "true").put("field2type", "textbox").put("field2label", "Alternate Mobile").put("field2datatype", "NUMERIC"));
                operators.put(operator("DTH", "DTV", "Dish TV", "Viewing Card Number", 11, 11, 100, 5000).put("isenabled", "false"));
                operators.put(operator("Electricity", "NBPDCL", "North Bihar Power", "CA Number", 9, 12, 10, 100000)
                        .put("enablefetchbill", true).put("note", "The bill amount is fetched from the board")
                        .put("showfield1", "true").put("field1type", "dropdown").put("field1label", "Billing Unit").put("field1ismandatory", true)
                        .put("showfield2", "true").put("field2type", "textbox").put("field2label", "Consumer Mobile").put("field2datatype", "NUMERIC"));
                options.put(new JSONObject().put("field", 1).put("id", "NBPDCL").put("name", "Muzaffarpur Urban").put("value", "MZU01"));
                options.put(new JSONObject().put("field", 1).put("id", "NBPDCL").put("name", "Darbhanga Rural").put("value", "DBR07"));
                bills.put(new JSONObject().put("op", "NBPDCL").put("mn", "102345678").put("customername", "Ravi Kumar")
                        .put("billnumber", "NB2026110045").put("billamount", "1250.00").put("billdate", "2026-11-05").put("billperiod", "OCT 2026")
                        .put("duedate", "2026-11-25").put("maxbillamount", "1250.00").put("acceptpartpay", "false").put("statusmessage", "Bill due")
                        .put("addinfo", new JSONArray().put(new JSONObject().put("name", "Units Consumed").put("value", "182"))));
                subscribers.put(new JSONObject().put("op", "TTV").put("custinfo", "TataSky").put("number", "1234567890").put("mobile", "9123456780")
                        .put("customerName", "Meena Devi").put("Balance", "35.50").put("planname", "Hindi Basic").put("status", "Active")
                        .put("MonthlyRecharge", "250").put("NextRechargeDate", "2026-12-20"));
                plans.put(new JSONObject().put("op", "TTV").put("planname", "Hindi Basic").put("amount", "250").put("validity", "30 days")
                        .put("description", "170 channels incl. 20 HD"));
                plans.put(new JSONObject().put("op", "TTV").put("planname", "Family Sports HD").put("amount", "499").put("validity", "30 days")
                        .put("description", "240 channels incl. sports"));
                plans.put(new JSONObject().put("op", "ATV").put("planname", "Value Lite").put("amount", "299").put("validity", "30 days")
                        .put("description", "190 channels"));
                // One operator a row: category (the provider type) | code | operator | number label | its length (A: letters
                // too) | amount bounds, or one fixed price | PIN asked by the provider type | extra textboxes (* mandatory) |
                // the due bill that the operator fetches: consumer number, amount, customer.
                for (String row : new String[]{
                        "Prepaid|AIRP|Airtel Prepaid|Mobile Number|10-10|10-5000|pin||",
                        "Prepaid|JIOP|Jio Prepaid|Mobile Number|10-10|10-5000|pin||",
                        "Postpaid|AIRPP|Airtel Postpaid|Mobile Number|10-10|10-20000|pin||9812345670 649.00 Sunil Yadav",
                        "Data Card|JIOF|JioFi|Data Card Number|10-10|10-5000|pin||",
                        "FASTag|ICFT|ICICI Bank FASTag|Vehicle Number|A6-10|100-10000|pin||",
                        "Cable TV|HWCT|Hathway Cable TV|Subscriber ID|8-12|100-5000|pin||",
                        "Wallets|PTMW|Paytm Wallet|Mobile Number|10-10|10-10000|pin|Customer Name*|",
                        "Landline|BSLL|BSNL Landline|Number with STD Code|10-11|10-20000||Account Number*|0612223344 815.00 Anil Sinha",
                        "Broadband|ACTB|ACT Fibernet|Account Number|6-12|100-20000|||1045678 1178.82 Priya Singh",
                        "Gas|IGLG|Indraprastha Gas|BP Number|10-10|10-50000|||5000123456 560.00 Mohan Lal",
                        "Water Bill|DJBW|Delhi Jal Board|K Number|10-10|10-50000|||2233445566 320.00 Kavita Devi",
                        "Insurance Payment API|LICI|LIC of India|Policy Number|9-9|100-100000||Email ID*|512345678 2450.00 Rajesh Gupta",
                        "Traffic Challan|DLTC|Delhi Traffic Police|Challan Number|A8-20|100-50000|||DL2611000123 500.00 Vikas Kumar",
                        "Loan Repayment|BJFL|Bajaj Finance|Loan Account Number|A8-20|100-200000|||4BJF00012345 1999.00 Neha Sharma",
                        "Clubs and Associations|RCPA|Rotary Club Patna|Membership ID|A4-12|100-50000||Member Name*|",
                        "Credit Card|SBIC|SBI Card|Registered Mobile Number|10-10|100-200000||Last 4 Digits of Card*|",
                        "Education Fees|PPSC|Patna Public School|Admission Number|A4-12|100-100000||Student Name*;Class|",
                        "Health Insurance|STAR|Star Health Insurance|Policy Number|A8-20|100-100000||Date of Birth (DD-MM-YYYY)*|",
                        "Hospital|PMCH|PMC Hospital Patna|Patient UHID|A6-15|10-100000||Patient Name*|",
                        "Housing Society|GPHS|Green Park Housing Society|Flat Number|A1-10|100-50000|||B-204 2750.00 Sanjay Verma",
                        "Life Insurance|HDFL|HDFC Life|Policy Number|8-8|100-100000||Date of Birth (DD-MM-YYYY)*|18004567 3200.00 Pooja Mishra",
                        "LPG Gas|BPCL|Bharat Gas|LPG ID|17-17|903|||",
                        "Municipal Services|PMCS|Patna Municipal Corporation|Consumer ID|A6-15|10-50000|||PMC0045123 240.00 Ramesh Prasad",
                        "Municipal Taxes|PMCT|Patna Property Tax|Holding Number|A6-15|10-100000|||H0987654 1850.00 Sita Ram",
                        "Mutual Fund|SBMF|SBI Mutual Fund|Folio Number|A6-15|500-100000||PAN*|",
                        "Subscription Fees|TOIS|Times of India|Subscriber ID|A6-12|100-10000||Subscriber Name|",
                        "DTH CONNECTION|TTVN|Tata Play New Connection|Mobile Number|10-10|1499|pin|Customer Name*;Pincode*|"}) {
                    String[] c = row.split("\\|", -1), length = c[4].replace("A", "").split("-"), amount = c[5].split("-");
                    if (providerType(c[0]) == null) {
                        providerTypes.put(new JSONObject().put("providertype", c[0]).put("usemainwallet", "true").put("pinrequired", String.valueOf(c[6].equals("pin"))));
                    }
                    JSONObject operator = operator(c[0], c[1], c[2], c[3], Integer.parseInt(length[0]), Integer.parseInt(length[1]),
                            Integer.parseInt(amount[0]), Integer.parseInt(amount[amount.length - 1]))
                            .put("mndatatype", c[4].startsWith("A") ? "ALPHANUMERIC" : "NUMERIC").put("enablefetchbill", !c[8].isEmpty())
                            .put("isfixedprice", String.valueOf(amount.length == 1)).put("price", amount.length == 1 ? amount[0] : "");
                    String[] fields = c[7].isEmpty() ? new String[0] : c[7].split(";");
                    for (int field = 1; field <= fields.length; field++) {
                        operator.put("showfield" + field, "true").put("field" + field + "type", "textbox").put("field" + field + "label", fields[field - 1].replace("*", ""))
                                .put("field" + field + "datatype", "ALPHANUMERIC").put("field" + field + "ismandatory", fields[field - 1].endsWith("*"));
                    }
                    operators.put(operator);
                    if (!c[8].isEmpty()) {
                        String[] bill = c[8].split(" ", 3);
                        bills.put(new JSONObject().put("op", c[1]).put("mn", bill[0]).put("customername", bill[2]).put("billnumber", c[1] + "2611" + bill[0])
                                .put("billamount", bill[1]).put("billdate", "2026-11-05").put("billperiod", "OCT 2026").put("duedate", "2026-11-25")
                                .put("maxbillamount", bill[1]).put("acceptpartpay", "false").put("statusmessage", "Bill due"));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** An operator with every key the app reads: numeric number, no fixed price, extra fields hidden. */
        static JSONObject operator(String type, String code, String name, String numberLabel, int minLength, int maxLength,
                                   int minAmount, int maxAmount) throws JSONException {
            JSONObject operator = new JSONObject().put("providertype", type).put("providercode", code).put("providername", name)
                    .put("isenabled", "true").put("mnlabel", numberLabel).put("mndatatype", "NUMERIC").put("mnlengthmin", minLength)
                    .put("mnlengthmax", maxLength).put("amtlabel", "Amount").put("minamt", minAmount).put("maxamt", maxAmount)
                    .put("isfixedprice", "false").put("price", "").put("note", "").put("enablefetchbill", false);
            for (int field = 1; field <= 10; field++) {
                operator.put("showfield" + field, "false").put("field" + field + "type", "").put("field" + field + "label", "")
                        .put("field" + field + "datatype", "").put("field" + field + "ismandatory", false);
            }
            return operator;
        }

        JSONObject operator(String code) throws JSONException {
            for (int i = 0; i < operators.length(); i++) {
                if (operators.getJSONObject(i).getString("providercode").equals(code)) {
                    return operators.getJSONObject(i);
                }
            }
            return null;
        }

        JSONObject providerType(String type) throws JSONException {
            for (int i = 0; i < providerTypes.length(); i++) {
                if (providerTypes.getJSONObject(i).getString("providertype").equals(type)) {
                    return providerTypes.getJSONObject(i);
                }
            }
            return null;
        }
    }
}
