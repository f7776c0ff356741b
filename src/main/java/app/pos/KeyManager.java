/*
 * Wraps KeyStorage so that keys and payloads pass through layers of AES and RSA before reaching or
 * after leaving the database, opening a new KeyStorage for each call. deriveTempKey is central: it
 * rebuilds a 48-character key from the stored "temp" record, or from "offlineKeyTemp" when "temp"
 * is empty. That key encrypts the DES key rows and the RSA key parts. decryptResponse and
 * parseAndInsertKeys take a DES3Key from the server, RSA-decrypt it and store it only when it is
 * 48 characters long. resetSession runs clearSession, then resetTempKey, then generateRsaKeys, in
 * that order, because the RSA parts are encrypted under the new temp key.
 */
package app.pos;

import android.content.Context;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  KeyManager {


    public Context context;

    public KeyManager(Context c) {

        context = c;
    }

    /**
     * Encrypts the key under deriveTempKey and inserts or updates it as the "OfflineDes" row in
     * the offline key table.
     */
    public void refreshMainKey(String key){

        AppLog.debug("Offline MAIN KEY INSERTED");
        new KeyStorage(context).insertOfflineMainKey(encryptWithMainKey(key));
    }

    /**
     * The AES key is the plain "offlineKey" record recovered by refreshTempKey, not the output of
     * deriveTempKey.
     */
    public String encryptRequest(String request){
        return AesHelper.encrypt(refreshTempKey(), request);
    }

    public void updateMainKey(String key){

        AppLog.debug("MAIN KEY UPDATED");
        // The same ciphertext is written to both the "des" key row and the "OfflineDes" row, so
        // getDesKey finds it whichever row it reads.
        String encrypted = AesHelper.encrypt(deriveTempKey(), key);
        new KeyStorage(context).saveDesAndOffline(encrypted);
    }

    public JSONObject queryDeleteData(String tableName,String uid){
        return new KeyStorage(context).queryJsonObject(tableName,uid);
    }

    public void persistDeviceId(String deviceId) {
        new KeyStorage(context).saveDeviceId(deviceId);
    }

    public void insertOfflineKey(String key){
        // Uses the raw "offlineKeyTemp" record as the AES key and stores the result as
        // "offlineKey". refreshTempKey reverses this step.
        String encrypted = encryptWithDeviceKey(key);
        new KeyStorage(context).saveTempKey(encrypted);
    }

    public void insertKey(String key){
        AppLog.debug("MAIN KEY INSERTED");
        String encrypted = encryptWithMainKey(key);
        new KeyStorage(context).insertMainKey(encrypted);
    }

    public final String encryptWithDeviceKey(String key){
        return AesHelper.encrypt(new KeyStorage(context).getMainTempKey(), key);
    }

    public void persistDeviceIdRaw(String deviceId) {
        new KeyStorage(context).saveDeviceIdRaw(deviceId);
    }

    public String getOfflineDeviceId(){
        return  new KeyStorage(context).getOfflineDeviceId();
    }

    public String getOfflineDes(){
        return  new KeyStorage(context).getOfflineDesRecord();
    }

    public void persistDeviceIdOffline(String deviceId) {
        new KeyStorage(context).storeOfflineDeviceId(deviceId);
    }
    public void updateOfflineKey(String key){

        AppLog.debug("MAIN KEY UPDATED");
        String encrypted = AesHelper.encrypt(deriveTempKey(), key);
        new KeyStorage(context).updateOfflineKey(encrypted);
    }
    public void persistDueOffline(String deviceId) {
        // Writes the device id into the "OfflineDeviceId" row through an update; it deletes
        // nothing.
        new KeyStorage(context).removeOfflineDeviceId(deviceId);
    }
    public final String encryptWithMainKey(String key){
        return AesHelper.encrypt(deriveTempKey(), key);
    }
    public void persistBin(String bin){
        new KeyStorage(context).saveBin(bin);
    }
    /**
     * Passes RsaHelper two fixed decimal strings together with two stored values, both decrypted
     * with deriveTempKey: the private exponent, and the modulus that generateRsaKeys saved under
     * "exponent". If either key-spec exception is thrown, it is printed and null is returned.
     */
    public final String decryptData(String data){

        try {

            RsaHelper rsa = RsaHelper.getInstance();

            AppLog.debug("RSA ::"
                    +data+"::"
                    +"113174398256696115215705041153748956255184933170579486170965046548570942985701"+"::"
                    +"12817433142964288262962052746139636040380091255018719699646920466350241036072033932140195830593133711147118275079619971558994851384294783664190517041992677"+"::"
                    +getEncryptedExponent());

            return rsa.decrypt(data,"113174398256696115215705041153748956255184933170579486170965046548570942985701","12817433142964288262962052746139636040380091255018719699646920466350241036072033932140195830593133711147118275079619971558994851384294783664190517041992677",
                    getEncryptedPrivateKey(),getEncryptedExponent());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void persistPinHash(String pin) {
        try {
            // Stores the PIN as a "salt:hash" string under "pinsha1". If anything fails, the
            // exception is printed and nothing is stored.
            new KeyStorage(context).savePinHash(HashUtil.saltedHashHex(pin));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void persistJson(String json){
        // The JSON is encrypted with the DES key from getOfflineKey and saved under the "json" key
        // row.
        new KeyStorage(context).saveJsonRaw(AesHelper.encrypt(getOfflineKey(),json));
    }

    public String getBin(){
        return new KeyStorage(context).getBinVersion();
    }

    public void persistOfflineBinVersion(String version){
        new KeyStorage(context).insertOfflineBinVersion(version);
    }

    public void clearSession(){
        new KeyStorage(context).clearSession();
    }

    public void clearAll(){
        new KeyStorage(context).clearAll();
    }

    public int getTotalCount(){

        return new KeyStorage(context).getRecordTotal();
    }

    public void generateTempKey(){

        new KeyStorage(context).insertTempKey();
    }

    public boolean hasRecords(){

        return new KeyStorage(context).hasRecords();
    }

    public boolean hasDes(){

        return new KeyStorage(context).hasDes();
    }

    public boolean hasOfflineDes(){

        return new KeyStorage(context).hasOfflineDes();
    }

    public String encryptRequestNormal(String request){
        AppLog.debug("Request Encryption Normal");
        try {
            // If the DES key cannot be recovered, the fallback runs updateMainKey on the
            // OfflineDes record, which re-encrypts it under the derived key and writes it to both
            // "des" and "OfflineDes". The request is then encrypted with getHashedKey, which
            // decrypts OfflineDes using the raw "offlineKeyTemp" record.
            return AesHelper.encrypt(getOfflineKey(), request);
        }catch (Exception ex){
            updateMainKey(getOfflineDes());
            AppLog.debug("Main Key updated in catch");
            return AesHelper.encrypt(getHashedKey(), request);
        }

    }

    public JSONObject decryptResponse(String encrypted){
        // The response is decrypted with the current DES key. If the text is not valid JSON, the
        // null object is returned after logging.
        String decrypted =AesHelper.decrypt(getOfflineKey(), encrypted);
        AppLog.debug("Descrypt Response :" + decrypted);
        JSONObject object = null;
        try{
            object = new JSONObject(decrypted);
            // getString throws when "DES3Key" is absent. The catch below logs it and still returns
            // the object parsed above, leaving the stored keys unchanged.
            String des = object.getString("DES3Key");
            if(des != null && !des.equals("NA")){
                String key = decryptData(des);
                AppLog.debug("Received decryptedKey Key:: "+ des);

                // Only a 48-character key is accepted. For any other length, the stored keys and
                // device id are left unchanged. A 48-character key is written into "des" and
                // "OfflineDes", and the response's deviceId is written into both the key row and
                // the offline row.
                if(key.length()==48){
                    updateMainKey(key);
                    updateOfflineKey(key);
                    persistDeviceIdRaw(object.getString("deviceId"));
                    persistDueOffline(object.getString("deviceId"));
                }
            }


        }catch (JSONException e){
            AppLog.error(e);
        }

        return object;
    }

    public JSONArray getOfflineRequests(String reportType){
        return new KeyStorage(context).queryJsonArray(reportType);
    }
    public void deleteSuspense(String id){
        new KeyStorage(context).deleteRecord(id);
    }

    public JSONArray getOfflineData(String reportType){
        return new KeyStorage(context).queryOfflineRecords(reportType);
    }

    public int getOfflineRecords(String reportType){

        return new KeyStorage(context).countRecords(reportType);
    }

    public void deleteRecords(String reportType){
        new KeyStorage(context).deleteRecords(reportType);
    }

    /**
     * The order matters. Clearing the keys table removes the old "temp" row, resetTempKey writes a
     * new random one, and generateRsaKeys then encrypts under the key derived from it.
     * Synchronization keeps two resets from interleaving.
     */
    public synchronized void resetSession(){
        clearSession();
        resetTempKey();
        generateRsaKeys();
    }

    public void generateRsaKeys(){

        KeyStorage keyStorage = new KeyStorage(context);

        try {
            RsaHelper keyGen = RsaHelper.getInstance();

            AppLog.debug("E::"+keyGen.publicExponent+"\n"+
                            "N::"+keyGen.modulus
            );
            // The private exponent is saved as "private", the public exponent as "public", and the
            // modulus under the row name "exponent". getEncryptedExponent later returns the
            // modulus from that row.
            String privateKey = keyGen.privateExponent.toString();

            String pubKey = keyGen.publicExponent.toString();

            String exponent = keyGen.modulus.toString();

            // Each encryption calls deriveTempKey again, so all three parts use the same key only
            // while the "temp" row stays unchanged between these calls.
            keyStorage.savePrivateKey(AesHelper.encrypt(deriveTempKey(),privateKey));

            keyStorage.savePublicKey(AesHelper.encrypt(deriveTempKey(),pubKey));

            keyStorage.saveExponent(AesHelper.encrypt(deriveTempKey(), exponent));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requires a temp record of at least 279 uppercase hex characters. The first 48-character
     * window, characters 231 to 278, is read as 24 hex pairs. Each pair gives an offset from 0 to
     * 255 into the record, and the two characters found there form the next round's pair. This is
     * repeated 37 times, and the final 48 characters are the key. generateRandomHex records are
     * 300 to 499 characters long, so every offset plus 2 stays in range.
     */
    public String deriveTempKey() {
        String normalKey = "";

        String tempKey = new KeyStorage(context).getTempKeyRecord();

        if(tempKey!=null && !tempKey.equals("")) {
            AppLog.debug("USING NORMAL TEM KEY");

            String subSet = tempKey.substring(231, 279);

            String theirLastKnown = subSet;

            for (int i = 0; i < 37; i++) {
                StringBuilder byteStringBuilder = new StringBuilder();


                for (int j = 0; j < theirLastKnown.length(); j += 2) {

                    // Only the digits '0'-'9' and the uppercase letters 'A'-'F' map into 0..15. A
                    // lowercase letter gives a value above 15, which would push the offset past
                    // 255.
                    int first = theirLastKnown.charAt(j) >= 'A' ? theirLastKnown.charAt(j) - 'A' + 10 : theirLastKnown.charAt(j) - 48;


                    int second = theirLastKnown.charAt(j + 1) >= 'A' ? theirLastKnown.charAt(j + 1) - 'A' + 10 : theirLastKnown.charAt(j + 1) - 48;


                    // For example, the pair "1F" gives 1*16 + 15 = 31, so characters 31 and 32 of
                    // the record are appended. 24 pairs produce 24 new pairs, so the length stays
                    // 48 in every round.
                    int value = (first << 4) + second;


                    byteStringBuilder.append(tempKey.substring(value, value + 2));

                }

                theirLastKnown = byteStringBuilder.toString();

            }
            normalKey = theirLastKnown;
        }
        else{
            AppLog.debug("USING OFFLINE TEM KEY");
            // Reached when "temp" is null or empty. If "offlineKeyTemp" is missing too, substring
            // is called on null.
            String tempKeyNew = new KeyStorage(context).getMainTempKey();
            String subSet = tempKeyNew.substring(231, 279);

            String theirLastKnown = subSet;

            for (int i = 0; i < 37; i++) {
                StringBuilder byteStringBuilder = new StringBuilder();


                for (int j = 0; j < theirLastKnown.length(); j += 2) {

                    int first = theirLastKnown.charAt(j) >= 'A' ? theirLastKnown.charAt(j) - 'A' + 10 : theirLastKnown.charAt(j) - 48;


                    int second = theirLastKnown.charAt(j + 1) >= 'A' ? theirLastKnown.charAt(j + 1) - 'A' + 10 : theirLastKnown.charAt(j + 1) - 48;


                    int value = (first << 4) + second;


                    byteStringBuilder.append(tempKeyNew.substring(value, value + 2));

                }

                theirLastKnown = byteStringBuilder.toString();

            }
            normalKey = theirLastKnown;
        }

        return normalKey;

    }

    public String encryptBytes(PosApplication posApplication, byte[] bytes, SecretKey key){

        String result = null;

        // The cipher transformation name is not written here. It is obtained by AES-decrypting
        // posApplication.buildPaddingString() with a fixed key string. Any failure is printed and
        // returns null.
        try {                        Cipher ciphter = Cipher.getInstance(AesHelper.decrypt(posApplication.buildPaddingString(), "Nq4jwm6N6+Ek67tlO6GOey4zrGmDDhBS"));

            ciphter.init(Cipher.ENCRYPT_MODE, key);

            // The ciphertext is returned as Base64 text from Base64Codec.
            result = Base64Codec.encodeToString(ciphter.doFinal(bytes), false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    public int getRecordCount(){

        return new KeyStorage(context).getRecordCount();
    }

    public JSONObject parseAndInsertKeys(String data) {

        JSONObject object;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // The DES3Key is RSA-decrypted once for the length check and once more for each of the
            // two stores. A 48-character key is saved as the "des" row by insertKey and as the
            // "OfflineDes" row by refreshMainKey. Any other length returns null.
            if(decryptData(object.getString("DES3Key")).length()==48){
                insertKey(decryptData(object.getString("DES3Key")));
                refreshMainKey(decryptData(object.getString("DES3Key")));
                return object;
            }

            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public long makeRequest(String tag, String type, String data, String text1, String text2, String text3,
                            String text4, String text5, String text6, String text7, String text8, String text9,
                            String text10, String text11, String text12, String text13, String text14, String status){

        // Forwards all fields unchanged. KeyStorage.sendRequest then passes type before tag to the
        // database.
        return new KeyStorage(context).sendRequest(tag,type,data,text1,text2,
        text3,text4,text5,text6,text7,text8,text9,text10,
        text11,text12,text13,text14,status);
    }

    public String getEncryptedExponent(){
        // Decrypts the "exponent" row, which holds the RSA modulus, using the derived key. The
        // decryption runs twice, once for the log line and once for the return value.
        AppLog.debug("EncryptedExponent:::"+AesHelper.decrypt(deriveTempKey(),
                getOfflineKeyEncrypted()));
        return AesHelper.decrypt(deriveTempKey(),
                getOfflineKeyEncrypted());
    }

    public String refreshTempKey(){
        AppLog.debug("Plain Offline KEY :::::::::"+getTempKeyRaw());

        // Decrypts the "offlineKey" row using the raw "offlineKeyTemp" record as the AES key,
        // reversing insertOfflineKey.
        return AesHelper.decrypt(getTempKey(),
                getTempKeyRaw());
    }



    public String getOfflineKey( ){
        try {
            // On failure, "offlineKeyTemp" is copied into the "temp" row so that deriveTempKey
            // reads the same source as its offline branch, and decryption is retried once. A
            // second failure propagates to the caller.
            return AesHelper.decrypt(deriveTempKey(), getDesKey());
        }catch (Exception e){
            AppLog.error(e);
            new KeyStorage(context).resetTempKeyRecord();
            return AesHelper.decrypt(deriveTempKey(), getDesKey());
        }
    }

    public String getHashedKey( ){
        return AesHelper.decrypt(getTempKey(), getOfflineDes());
    }

    public String getTempKey(){
        return new KeyStorage(context).getMainTempKey();
    }

    public String getOfflineKeyEncrypted(){
        return new KeyStorage(context).getExponentRecord();
    }

    public String getTempKeyRaw(){
        return new KeyStorage(context).getOfflineKeyRecord();
    }
    public String getPublicKeyRaw(){
        return new KeyStorage(context).getPublicKeyRecord();
    }

    public String getPrivateKeyRaw(){
        return new KeyStorage(context).getPrivateKeyRecord();
    }

    public void resetTempKey(){

        new KeyStorage(context).resetTempKey();
    }

    public String getDesKey(){
        {
            // Prefers the "des" key row and falls back to "OfflineDes" when "des" is null or
            // empty.
            if(new KeyStorage(context).getDesRecord() == null || new KeyStorage(context).getDesRecord().equals("")){


               return new KeyStorage(context).getOfflineDesRecord();
            }
            else{

                return new KeyStorage(context).getDesRecord();
            }

        }

    }

    public String getPublicKey(){
        // Both getters decrypt rows that generateRsaKeys wrote under the derived key. They succeed
        // only if "temp" has not changed since that call.
        return AesHelper.decrypt(deriveTempKey(),
                getPublicKeyRaw());
    }

    public String getEncryptedPrivateKey(){
        return AesHelper.decrypt(deriveTempKey(),
                getPrivateKeyRaw());
    }

    public String getDeviceId(){
        return new KeyStorage(context).getDeviceId();
    }
}
