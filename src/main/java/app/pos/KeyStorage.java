/*
 * Maps named key slots onto OfflineDatabase calls against a single SQLiteDatabase taken from the
 * shared OfflineDatabase instance. There are two groups of rows. Rows read by getKey hold des,
 * temp, private, public, exponent, deviceId and bin. Rows read by getOfflineRecord hold
 * offlineKeyTemp, offlineKey, OfflineDes and OfflineDeviceId. The class also generates the random
 * hex used as temp keys, and forwards queued offline transactions, counts and deletions to the
 * helper.
 */
package app.pos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyStorage {
    public SQLiteDatabase db;
    public OfflineDatabase dbHelper;

    public KeyStorage(Context context){

        try {

            dbHelper = OfflineDatabase.getInstance(context);

            db = dbHelper.getDatabase();

        }catch (Exception ex){
            // Any failure to open the database becomes an IllegalStateException, so a KeyStorage
            // is never returned without its db and dbHelper set.
            throw new IllegalStateException("Unable to open offline database", ex);
        }
    }

    public void saveDeviceId(String deviceId){
        putDeviceId(deviceId,"deviceId");
    }

    public void saveDeviceIdRaw(String deviceId){
        dbHelper.updateKey(db, "deviceId", deviceId);
    }

    public void saveBin(String bin){
        putJson(bin,"bin");
    }

    public void savePinHash(String pin) {
        putPinHash(pin,"pinsha1");
    }

    public void saveJsonRaw(String json) {
        putJson(json,"json");
    }

    public void saveTempKey(String key) {
        putOfflineKey(key,"offlineKey");
    }

    /**
     * putKey, putDeviceId and putPinHash all perform a plain insert. Their first argument is the
     * value and their second is the slot name, and insertKey takes them in the reverse order.
     */
    public final void putKey(String deviceId, String deviceid) {
        dbHelper.insertKey(db,deviceid,deviceId);
    }

    public final void putOfflineKey(String value, String key) {
        // Offline rows use insert-or-update, so writing the same name twice replaces the value
        // instead of adding a row.
        dbHelper.insertOrUpdateOfflineKey(db,key,value);
    }

    public final void putDeviceId(String deviceId, String deviceid) {
        dbHelper.insertKey(db,deviceid,deviceId);
    }

    public final void putPinHash(String deviceId, String deviceid) {
        dbHelper.insertKey(db,deviceid,deviceId);
    }

    public int countRecords(String json) {
        return dbHelper.getOfflineRowCount(db, json);
    }

    public void deleteRecords(String json) {
         dbHelper.deleteOfflineTransaction(db, json);
    }

    public final void putJson(String json, String jsonRaw) {
        dbHelper.insertKey(db,jsonRaw,json);
    }

    public JSONArray queryJsonArray(String json) {
        return dbHelper.getSdCardOfflineData(db, json);
    }

    public JSONObject queryJsonObject(String status, String rrn) {
        return dbHelper.getOfflineVoidData(db, status, rrn);
    }

    public void deleteRecord(String index) {
       dbHelper.deleteOfflineTransaction(db,index);
    }

    public long sendRequest(String tag, String type, String data, String text1, String text2, String text3, String text4, String text5, String text6, String text7, String text8, String text9, String text10, String text11, String text12, String text13, String text14, String status) {
        AppLog.info("REQUEST MSG::::::::::"+type);
        // type is passed before tag here, which is the reverse of the parameter order of this
        // method.
        return dbHelper.insertOfflineData(db,type,tag,data,text1,text2,text3,text4,text5,text6,text7,text8,text9,text10,text11,text12,text13,text14,status);
    }

    public JSONArray queryOfflineRecords(String data) {
        return dbHelper.getInternalOfflineData(db, data);
    }

    public void insertOfflineMainKey(String
                                             des){
        dbHelper.insertOrUpdateOfflineKey(db,"OfflineDes", des);
    }

    public void updateOfflineKey(String tempKey){
        dbHelper.updateOfflineKey(db, "OfflineDes",tempKey);
    }

    public void storeOfflineDeviceId(String deviceId){

        dbHelper.insertOrUpdateOfflineKey(db,"OfflineDeviceId", deviceId);
    }

    public void removeOfflineDeviceId(String deviceId){

        // Writes the given value into the "OfflineDeviceId" row through an update; nothing is
        // removed.
        dbHelper.updateOfflineKey(db,"OfflineDeviceId", deviceId);
    }

    public void savePrivateKey(String encryptedRSAData){
        putKey(encryptedRSAData,"private");
    }
    public void savePublicKey(String exponent){
        putKey(exponent,"public");
    }

    public void saveExponent(String exponent){
        putKey(exponent,"exponent");
    }

    public String getDeviceId() {
        return getKey("deviceId");
    }

    public final String getKey(String deviceid){
        return dbHelper.getKeyValue(db, deviceid);
    }

    public void clearSession() {
        dbHelper.resetKeysTable(db);
    }

    public int getRecordCount(){

        return dbHelper.getTableRowCount(db, "Keys_Table");
    }

    public int getUpdateTcCount(){

        return dbHelper.getTableRowCount(db, "UpdateTcDataTable");
    }

    public final String getOfflineRecord(String key) {
        return dbHelper.getOfflineKey(db, key);
    }

    public int getRecordTotal(){

        return dbHelper.getOfflineCount(db);
    }

    public void insertTempKey(){

        AppLog.debug("inserted offline Temp Key");

        // Copies the current "temp" key row into "offlineKeyTemp", so deriveTempKey gets the same
        // key from either branch until "temp" changes.
        dbHelper.insertOrUpdateOfflineKey(db, "offlineKeyTemp", getTempKeyRecord());

    }

    public boolean hasRecords(){

        return dbHelper.isOfflineKeyAvailable(db);
    }

    public String getMainTempKey(){

        return dbHelper.getOfflineKey(db, "offlineKeyTemp");
    }

    public void insertMainKey(String key){

        putKey(key,"des");
    }

    public void clearAll(){

        dbHelper.resetOfflineStatus(db);
    }

    public String getExponentRecord(){
        return getKey("exponent");
    }

    public String getTempKeyRecord(){
        return getKey("temp");
    }

    public final String generateRandomHex(){

        SecureRandom random = new SecureRandom();

        // nextInt(200) gives 0..199, so the length is 300 to 499. That exceeds the 279 characters
        // deriveTempKey reads and the 257 its largest offset needs.
        int length = random.nextInt(200) + 300;

        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < length; i++) {
            // nextInt(15) + 1 gives 1..15, formatted in uppercase hex as '1' to 'F', so the string
            // never contains '0'.
            String tmp = String.format("%X", Integer.valueOf(random.nextInt(15) + 1));
            buffer.append(tmp);
        }

        String generatedString = buffer.toString();

        return generatedString;

    }

    public HashMap<String, String> getAllRecords() {
        return dbHelper.getUpdateTcRecord(db);
    }

    public void updateLimit(int limit) {
        dbHelper.deleteUpdateTcRecord(db, limit);
    }

    public void updateRecords(String pcode, String rrn, String pid, String status) {
        dbHelper.insertUpdateTcData(db, pcode, rrn, pid, status);
    }

    public void resetTempKeyRecord(){
        AppLog.debug("CURRENT TEMP KEY "+generateRandomHex());

        // Copies "offlineKeyTemp" into the "temp" row. The random hex built for the log line above
        // is not stored.
        putKey(getMainTempKey(),"temp");
    }

    public String getOfflineKeyRecord(){
        return getOfflineRecord("offlineKey");
    }

    public String getPublicKeyRecord(){
        return getKey("public");
    }

    public String getPrivateKeyRecord(){
        return getKey("private");
    }

    public void resetTempKey(){
        AppLog.debug("CURRENT TEMP KEY "+generateRandomHex());

        // The logged value and the stored value come from two separate generateRandomHex calls, so
        // the log does not show the key that is saved.
        putKey(generateRandomHex(),"temp");
    }

    public boolean hasDes() {

        String key = getKey("des");

        // Only null counts as missing. An empty "des" value still returns true, while getDesKey
        // would treat it as absent.
        return key != null;
    }

    public String getDesRecord(){
        String key = getKey("des");
        return key;
    }

    public String getOfflineDesRecord(){

        return dbHelper.getOfflineKey(db, "OfflineDes");
    }

    public String getOfflineDeviceId(){

        return dbHelper.getOfflineKey(db, "OfflineDeviceId");
    }

    public boolean hasOfflineDes() {

        String key = dbHelper.getOfflineKey(db, "OfflineDes");
        if(key == null)
            return false;
        return true;
    }

    public void saveDesAndOffline(String key){
        // The same ciphertext goes to both stores, keeping "des" and "OfflineDes" in step.
        dbHelper.updateKey(db, "des", key);
        dbHelper.updateOfflineKey(db, "OfflineDes", key);

    }

    public void insertOfflineBinVersion(String s) {
        dbHelper.insertOrUpdateOfflineKey(db, "OfflineBinVersion", s);
    }

    public String getBinVersion(){
        return getKey("bin");
    }
}
