/*
 * Keeps a point-of-sale app's local SQLite store. It holds key/value settings in two key tables,
 * queued update-TC requests, and offline card transactions waiting to be sent. One shared helper
 * comes from getInstance, and its writable database is held in a static field. Every query method
 * takes the SQLiteDatabase as a parameter, usually the one from getDatabase(). An offline
 * transaction moves between status 'OFFLINE' and 'OFFLINE_FAILED' through markOfflineFailed and
 * resetOfflineStatus. The counting methods and getSdCardOfflineData see only 'OFFLINE' rows.
 */
package app.pos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDatabase extends SQLiteOpenHelper {

    public static final String logTag = OfflineDatabase.class.getSimpleName();
    public static OfflineDatabase instance = null;
    /**
     * Replaced by each getUpdateTcRecord call; the map returned to the caller is this same object.
     */
    public HashMap<String, String> pendingRecord;
    /**
     * Shared by the three JSON read methods and overwritten by each of them, so a record a caller
     * got earlier stays reachable here until the next read.
     */
    public JSONObject currentRecord;
    public static SQLiteDatabase writableDatabase;
    public String lastMessage = "";

    /**
     * Schema version 10. Opening the writable database here runs onCreate on a fresh install or
     * onUpgrade when the stored version is lower.
     */
    public OfflineDatabase(Context context) {
        super(context, "mosambee.db", null, 10);
        // Static, so every new instance overwrites the handle that getDatabase() returns for all
        // callers.
        writableDatabase = getWritableDatabase();
        AppLog.info("Database Path" + writableDatabase.getPath());
    }

    /**
     * Creates the helper lazily on the first call; the context passed on later calls is ignored.
     */
    public static OfflineDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineDatabase(context);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return writableDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique keyType column is what lets insertKey's CONFLICT_REPLACE overwrite an
        // existing key instead of adding a second row.
        db.execSQL("CREATE TABLE IF NOT EXISTS Keys_Table (_id INTEGER PRIMARY KEY autoincrement, keyType VARCHAR unique, keyValue VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Modular_JSON_Table (_id INTEGER PRIMARY KEY autoincrement, responseMessage VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS UpdateTcDataTable (_id INTEGER PRIMARY KEY autoincrement, url VARCHAR, requestMessage VARCHAR, deviceId VARCHAR, image VARCHAR);");
        // Column order here fixes the cursor indexes used by the read methods: 0 _id, 1 username,
        // 2 url, 3 requestMessage, 4 deviceId, 5 status, 6 userId, 7 txnCounter, 8 amount, 9
        // cardNumber, 10 dateTime, 11 batchNumber, 12 billNumber, 13 transactionType, 14 cardType,
        // 15 mid, 16 tid, 17 cardCategory, 18 transactionData.
        db.execSQL("CREATE TABLE IF NOT EXISTS OFFLINEDataTable (_id INTEGER PRIMARY KEY autoincrement, username VARCHAR, url VARCHAR, requestMessage VARCHAR, deviceId VARCHAR, status VARCHAR,userId VARCHAR,txnCounter VARCHAR,amount VARCHAR,cardNumber VARCHAR,dateTime VARCHAR,batchNumber VARCHAR,billNumber VARCHAR,transactionType VARCHAR,cardType VARCHAR,mid VARCHAR,tid VARCHAR,cardCategory VARCHAR,transactionData VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS BharatQRTable (_id INTEGER PRIMARY KEY autoincrement, amount VARCHAR, description VARCHAR, date VARCHAR, reqType VARCHAR, billNo VARCHAR);");
        // keyDataType is unique, so each offline key name has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS OfflineKEYTable (_id INTEGER PRIMARY KEY autoincrement, keyDataType VARCHAR unique, keyDataValue VARCHAR);");

        AppLog.debug("TABLE CREATED");

    }

    /**
     * Any version upgrade drops all six tables and builds them again, so stored keys and queued
     * offline transactions are discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Keys_Table");
        db.execSQL("DROP TABLE IF EXISTS UpdateTcDataTable");
        db.execSQL("DROP TABLE IF EXISTS OFFLINEDataTable");
        db.execSQL("DROP TABLE IF EXISTS BharatQRTable");
        db.execSQL("DROP TABLE IF EXISTS Modular_JSON_Table");
        db.execSQL("DROP TABLE IF EXISTS OfflineKEYTable");
        onCreate(db);
    }

    /**
     * Moves to the first row so a caller can read column 0 at once. With no match, getCount() is 0
     * and the cursor is not positioned on a row. The caller must close it.
     */
    public Cursor getKeyCursor(SQLiteDatabase db, String key) {

        String[] columns = {"keyValue"};

        Cursor cursor = db.query("Keys_Table", columns, "keyType=?", new String[]{key}, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns null when the key is absent. Column 0 is keyValue because it is the only projected
     * column.
     */
    public String getKeyValue(SQLiteDatabase db, String key) {

        Cursor cursor = getKeyCursor(db, key);

        if (cursor.getCount() < 1) { // Key Does Not Exist
            cursor.close();
            return null;
        }
        String keyValue = cursor.getString(0);
        cursor.close();
        return keyValue;
    }

    /**
     * CONFLICT_REPLACE removes any existing row with the same keyType and inserts a new one, so
     * the value is overwritten and the row gets a new _id.
     */
    public void insertKey(SQLiteDatabase db, String key, String keyValue) {

        ContentValues values = new ContentValues();
        values.put("keyType", key);
        values.put("keyValue", keyValue);

        db.insertWithOnConflict("Keys_Table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        AppLog.info("Key inserted::::::Key: " + key);
    }

    /**
     * Changes zero rows when the key does not exist yet; insertKey is the method that creates a
     * key.
     */
    public void updateKey(SQLiteDatabase db, String key, String keyValue) {

        ContentValues values = new ContentValues();
        values.put("keyValue", keyValue);
        db.update("Keys_Table", values, "keyType=?", new String[]{key});
    }

    /**
     * Only Keys_Table is dropped. The IF NOT EXISTS clauses in onCreate leave the other tables and
     * their rows as they are.
     */
    public void resetKeysTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Keys_Table");
        onCreate(db);
    }

    public void insertUpdateTcData(SQLiteDatabase db, String url, String requestMessage, String deviceId, String image) {

        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("requestMessage", requestMessage);
        values.put("deviceId", deviceId);
        values.put("image", image);
        db.insert("UpdateTcDataTable", null, values);
    }

    /**
     * The id is an int and is joined straight into the WHERE clause. Deletion is only tried when
     * the table has rows. Any exception is logged and swallowed, so callers get no failure signal.
     */
    public void deleteUpdateTcRecord(SQLiteDatabase db, int tcID) {
        try {
            String countQuery = "SELECT  * FROM " + "UpdateTcDataTable";
            Cursor cursor = db.rawQuery(countQuery, null);
            DatabaseUtils.queryNumEntries(db, "UpdateTcDataTable");
            if (cursor.getCount() > 0) {
                int delrow = db.delete("UpdateTcDataTable", "_id=" + tcID, null);
                AppLog.info("_id:" + tcID + " deleteUpdateTcRecord: " + delrow);
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.info("Exception Message: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row the query yields; no ORDER BY is given. On an empty table the map is
     * empty and get() returns null for every field.
     */
    public HashMap<String, String> getUpdateTcRecord(SQLiteDatabase db) {
        pendingRecord = new HashMap<>();
        Cursor cursor = db.query("UpdateTcDataTable", new String[]{"*"}, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            // Indexes follow UpdateTcDataTable's column order: _id, url, requestMessage, deviceId,
            // image.
            pendingRecord.put("id", cursor.getString(0));
            pendingRecord.put("url", cursor.getString(1));
            pendingRecord.put("requestMessage", cursor.getString(2));
            pendingRecord.put("deviceId", cursor.getString(3));
            pendingRecord.put("image", cursor.getString(4));
        }

        if (cursor != null) {
            cursor.close();
        }

        AppLog.info("Reterived data: deviceId: " + pendingRecord.get("deviceId"));
        return pendingRecord;

    }

    /**
     * Methods Related To OFFLINE Key
     */

    public void insertOrUpdateOfflineKey(SQLiteDatabase db, String key, String keyValue) {

        ContentValues values = new ContentValues();
        values.put("keyDataType", key);
        values.put("keyDataValue", keyValue);
        // update() returns the number of rows changed, not a row id. Zero means no row has this
        // key name, so the next step inserts it.
        int id = db.update("OfflineKEYTable", values, "keyDataType=?", new String[]{key});
        if (id == 0) {
            db.insert("OfflineKEYTable", null, values);
        }

        AppLog.info("Key inserted::::::Key: " + key);

    }

    /**
     * Checks only whether an 'offlineKey' row exists; a row with an empty value still gives true.
     * Any exception gives false.
     */
    public boolean isOfflineKeyAvailable(SQLiteDatabase db) {
        boolean flag = false;
        try {
            Cursor cursor = db.rawQuery("SELECT keyDataValue FROM OfflineKEYTable WHERE keyDataType = 'offlineKey';", null);
            if (cursor != null && cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();

        } catch (Exception e) {
            AppLog.info(" isOfflineKeyAvailable Exception Message: " + e.getMessage());
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Returns "" when the key is missing or a query error occurs.
     */
    public String getOfflineKey(SQLiteDatabase db, String key) {

        String offlineKey = "";
        try {
            String query = "SELECT keyDataValue FROM OfflineKEYTable WHERE keyDataType = ?;";
            AppLog.info("Get Offline Key Query " + query);
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(key)});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                // A NULL stored value makes toString() throw here, before the assignment. The
                // catch then leaves the result at "".
                offlineKey = cursor.getString(0).toString();
                cursor.close();
                if (offlineKey == null && offlineKey.equals("")) {
                    return "";
                }
                return offlineKey;
            }
            cursor.close();
            AppLog.info("Offline Table key " + key);
        } catch (Exception e) {
            AppLog.info("GET Offline Key Exception Message: " + e.getMessage());
            e.printStackTrace();
        }

        return offlineKey;

    }

    /**
     * Has no insert fallback, unlike insertOrUpdateOfflineKey, so an absent key stays absent.
     */
    public void updateOfflineKey(SQLiteDatabase db, String key, String keyValue) {
        ContentValues values = new ContentValues();
        values.put("keyDataValue", keyValue);
        db.update("OfflineKEYTable", values, "keyDataType=?", new String[]{key});
    }

    /**
     * Every value is stored as text, including amount and txnCounter. Returns the new row id, or
     * -1 if SQLiteDatabase.insert fails. The log line runs an extra getOfflineCount query.
     */
    public long insertOfflineData(SQLiteDatabase db, String username, String url, String requestMessage, String deviceId, String status, String userId, String txnCounter, String amount, String cardNumber, String dateTime, String batchNumber, String billNumber, String transactionType, String cardType, String mid, String tid, String cardCategory, String transactionData) {

        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("url", url);
        values.put("requestMessage", requestMessage);
        values.put("deviceId", deviceId);
        values.put("status", status);
        values.put("userId", userId);
        values.put("txnCounter", txnCounter);
        values.put("amount", amount);
        values.put("cardNumber", cardNumber);
        values.put("dateTime", dateTime);
        values.put("batchNumber", batchNumber);
        values.put("billNumber", billNumber);
        values.put("transactionType", transactionType);
        values.put("cardType", cardType);
        values.put("mid", mid);
        values.put("tid", tid);
        values.put("cardCategory", cardCategory);
        values.put("transactionData", transactionData);
        long row = db.insert("OFFLINEDataTable", null, values);
        AppLog.info("Insert Query for OFFLINE data ID: " + row);
        AppLog.info("Inserted Data: deviceId: " + deviceId + "\n-----------" + getOfflineCount(db));

        return row;
    }

    /**
     * Returns every row for the user whatever its status, as JSON objects keyed by column name.
     */
    public JSONArray getInternalOfflineData(SQLiteDatabase db, String loggedInUser) {

        AppLog.info("LoggendIn User::::::::" + loggedInUser);
        JSONArray jsonArray = new JSONArray();
        // txnCounter is VARCHAR, so the sort is by text: counters "9" and "10" come out as "10"
        // then "9".
        String selectQuery = "SELECT * FROM OFFLINEDataTable WHERE username = ?" + " ORDER BY txnCounter ASC;";
        AppLog.info("Select Query Internal Database" + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(loggedInUser)});
        AppLog.info("Cursur Count" + cursor.getCount());
        // Runs once per row and advances the cursor with moveToNext on each pass.
        for (int i = 0; i < cursor.getCount(); i++) {

                if (cursor.moveToNext()) {
                try {
                    AppLog.info("0::" + cursor.getString(0) + "\n1::" + cursor.getString(1) + "2:::" + cursor.getString(2) + "4:::" + cursor.getString(4));
                    currentRecord = new JSONObject();
                    // A NULL in any column makes toString() throw a NullPointerException. The
                    // JSONException catch does not stop it, so it leaves the method.
                    currentRecord.put("id", cursor.getString(0).toString());
                    currentRecord.put("username", cursor.getString(1).toString());
                    currentRecord.put("url", cursor.getString(2).toString());
                    currentRecord.put("requestMessage", cursor.getString(3).toString());
                    currentRecord.put("deviceId", cursor.getString(4).toString());
                    currentRecord.put("status", cursor.getString(5).toString());
                    currentRecord.put("userId", cursor.getString(6).toString());
                    currentRecord.put("txnCounter", cursor.getString(7).toString());
                    currentRecord.put("amount", cursor.getString(8).toString());
                    currentRecord.put("cardNumber", cursor.getString(9).toString());
                    currentRecord.put("dateTime", cursor.getString(10).toString());
                    currentRecord.put("batchNumber", cursor.getString(11).toString());
                    currentRecord.put("billNumber", cursor.getString(12).toString());
                    currentRecord.put("transactionType", cursor.getString(13).toString());
                    currentRecord.put("cardType", cursor.getString(14).toString());
                    currentRecord.put("mid", cursor.getString(15).toString());
                    currentRecord.put("tid", cursor.getString(16).toString());
                    currentRecord.put("cardCategory", cursor.getString(17).toString());
                    currentRecord.put("transactionData", cursor.getString(18).toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonArray.put(currentRecord);

        }
        cursor.close();
        AppLog.info("REquest Array::" + jsonArray.length());
        return jsonArray;
    }

    /**
     * Reads only the user's rows with status 'OFFLINE'. The result holds one object, or none when
     * no row matches.
     */
    public JSONArray getSdCardOfflineData(SQLiteDatabase db, String loggedInUser) {

        AppLog.info("LoggendIn User::::::::" + loggedInUser);
        JSONArray jsonArray = new JSONArray();
        String selectQuery = "SELECT * FROM OFFLINEDataTable WHERE username = ? AND status = 'OFFLINE' ORDER BY txnCounter ASC;";
        AppLog.info("Select Query SD Card Database" + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(loggedInUser)});
        AppLog.info("Cursur Count" + cursor.getCount());
        if (cursor.getCount() > 0) {
            // Walks the rows from last to first; only the record built last (the first row) is added.
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                try {
                    AppLog.info("0::" + cursor.getString(0) + "\n1::" + cursor.getString(1) + "2:::" + cursor.getString(2) + "4:::" + cursor.getString(4));
                    currentRecord = new JSONObject();
                    currentRecord.put("id", cursor.getString(0).toString());
                    currentRecord.put("username", cursor.getString(1).toString());
                    currentRecord.put("url", cursor.getString(2).toString());
                    currentRecord.put("requestMessage", cursor.getString(3).toString());
                    currentRecord.put("deviceId", cursor.getString(4).toString());
                    currentRecord.put("status", cursor.getString(5).toString());
                    currentRecord.put("userId", cursor.getString(6).toString());
                    currentRecord.put("txnCounter", cursor.getString(7).toString());
                    currentRecord.put("amount", cursor.getString(8).toString());
                    currentRecord.put("cardNumber", cursor.getString(9).toString());
                    currentRecord.put("dateTime", cursor.getString(10).toString());
                    currentRecord.put("batchNumber", cursor.getString(11).toString());
                    currentRecord.put("billNumber", cursor.getString(12).toString());
                    currentRecord.put("transactionType", cursor.getString(13).toString());
                    currentRecord.put("cardType", cursor.getString(14).toString());
                    currentRecord.put("mid", cursor.getString(15).toString());
                    currentRecord.put("tid", cursor.getString(16).toString());
                    currentRecord.put("cardCategory", cursor.getString(17).toString());
                    currentRecord.put("transactionData", cursor.getString(18).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cursor.moveToPrevious();
            }
            JSONObject record = currentRecord;
            if (record != null) {
                jsonArray.put(record);
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * Looks up by counter and user whatever the status, and copies only the transaction fields.
     * With no match it returns an empty JSONObject. When several rows share the counter, only the
     * first is used.
     */
    public JSONObject getOfflineVoidData(SQLiteDatabase db, String txnCounter, String loggedInUser) {

        AppLog.info("getOfflineVoidData txnCounter::::::::" + txnCounter);
        currentRecord = new JSONObject();
        String selectQuery = "SELECT * FROM OFFLINEDataTable WHERE txnCounter = ? AND username = ?;";
        AppLog.info("Select Query Internal Database" + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(txnCounter), String.valueOf(loggedInUser)});
        AppLog.info("Cursur Count" + cursor.getCount());

        if (cursor.moveToNext()) {
            try {
                AppLog.info("0::" + cursor.getString(0) + "\n1::" + cursor.getString(1) + "2:::" + cursor.getString(2) + "4:::" + cursor.getString(4));

                // Indexes follow OFFLINEDataTable's column order: 7 txnCounter, 8 amount, 9
                // cardNumber, 11 batchNumber, 13 transactionType and so on.
                currentRecord.put("txnCounter", cursor.getString(7).toString());
                currentRecord.put("amount", cursor.getString(8).toString());
                currentRecord.put("cardNumber", cursor.getString(9).toString());
                currentRecord.put("batchNumber", cursor.getString(11).toString());
                currentRecord.put("transactionType", cursor.getString(13).toString());
                currentRecord.put("cardType", cursor.getString(14).toString());
                currentRecord.put("mid", cursor.getString(15).toString());
                currentRecord.put("tid", cursor.getString(16).toString());
                currentRecord.put("cardCategory", cursor.getString(17).toString());
                currentRecord.put("transactionData", cursor.getString(18).toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        return currentRecord;
    }

    /**
     * Counts the user's 'OFFLINE' rows. The ORDER BY does not change the count.
     */
    public int getOfflineRowCount(SQLiteDatabase db, String user) {
        String countQuery = "SELECT * FROM OFFLINEDataTable WHERE username = ? AND status = 'OFFLINE' ORDER BY txnCounter ASC;";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(user)});
        int cnt = cursor.getCount();
        AppLog.info("Offline ROW Count" + cnt);
        cursor.close();
        return cnt;
    }

    /**
     * Matches on txnCounter alone, so rows with that counter for every user are marked failed.
     */
    public void markOfflineFailed(SQLiteDatabase db, String txnCounter) {
        AppLog.info("Offline Failed Updated");
        db.execSQL("UPDATE OFFLINEDataTable SET status = 'OFFLINE_FAILED' WHERE txnCounter = ?", new Object[]{String.valueOf(txnCounter)});
    }

    /**
     * Moves every failed row back to 'OFFLINE', so getOfflineCount, getOfflineRowCount and
     * getSdCardOfflineData include them again.
     */
    public void resetOfflineStatus(SQLiteDatabase db) {
        AppLog.info("OFfline Status Updated");
        db.execSQL("UPDATE OFFLINEDataTable SET status='OFFLINE' WHERE status = 'OFFLINE_FAILED'");
    }

    /**
     * Counts 'OFFLINE' rows for all users together; failed rows are not counted.
     */
    public int getOfflineCount(SQLiteDatabase db) {
        String countQuery = "SELECT  * FROM OFFLINEDataTable WHERE status = 'OFFLINE';";
        Cursor cursor = db.rawQuery(countQuery, null);

        int cnt = cursor.getCount();
        AppLog.info("Offline ROW Count" + cnt);
        cursor.close();
        return cnt;
    }

    /**
     * Deletes every row with the given counter across all users and statuses. Exceptions are
     * logged and swallowed.
     */
    public void deleteOfflineTransaction(SQLiteDatabase db, String txnCounter) {
        try {
            String countQuery = "SELECT  * FROM OFFLINEDataTable";
            Cursor cursor = db.rawQuery(countQuery, null);
            DatabaseUtils.queryNumEntries(db, "OFFLINEDataTable");
            if (cursor.getCount() > 0) {
                int delrow = db.delete("OFFLINEDataTable", "txnCounter = ?", new String[]{String.valueOf(txnCounter)});
                AppLog.info("txnCounter:" + txnCounter + " deleteUpdateTcRecord: " + delrow);
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.info("Exception Message: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 when no row exists, when the value is empty, or on any exception. "12" gives 12.
     * "abc" makes parseInt throw, and the catch leaves binVersion at 0. A NULL value throws in
     * toString(), which also yields 0.
     */
    public int getOfflineBinVersion(SQLiteDatabase db) {
        int binVersion = 0;
        try {
            String query = "SELECT keyDataValue FROM OfflineKEYTable WHERE keyDataType = 'OfflineBinVersion';";
            AppLog.info("QUERY:::::::::::: " + query);
            Cursor cursor = db.rawQuery(query, null);
            AppLog.info("Key Count:::::: " + cursor.getCount());
            if (cursor.moveToNext()) {
                int columnnum = cursor.getColumnIndex("keyDataValue");
                AppLog.info("Column Index:::::::::::: " + columnnum);
                String data = cursor.getString(columnnum).toString();
                String valueFromDB = cursor.getString(columnnum).toString();
                AppLog.info("Bin Version OFfline 1:::::::::" + data);
                AppLog.info("Bin Version OFfline 2:::::::::" + valueFromDB);

                if (valueFromDB == null || valueFromDB.equals("")) {
                    binVersion = 0;
                } else {
                    binVersion = Integer.parseInt(valueFromDB);
                }
            } else {
                AppLog.info("Cursor value:::: " + cursor.toString());
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.info("Exception Message: " + e.getMessage());
            e.printStackTrace();
        }
        return binVersion;
    }

    /**
     * The table name is put verbatim into the SQL text, so it must be an existing table name. An
     * unknown name makes rawQuery throw to the caller.
     */
    public int getTableRowCount(SQLiteDatabase db, String table) {
        String countQuery = "SELECT  * FROM " + table;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
