/*
 * Keeps small settings in a private SharedPreferences file through one process-wide instance built
 * from the application context, using each Key constant's name as the stored key. Readers go
 * straight to the preferences, with a default of null, zero or false. Every write passes through
 * doEdit and doCommit, which commit at once for a single call. Between edit() and commit(), the
 * _bulkUpdate flag suspends them so that several writes share one editor and one commit.
 * getInstance() works only after getInstance(Context) or init has run.
 */
package com.welsaro.android.sdk.ekyc

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class SharedPref(context: Context) {

    companion object {
        /**
         * Shared by all callers and set by either getInstance(Context) or init.
         */
        private var instance: SharedPref? = null

        /**
         * Throws IllegalArgumentException until a call that takes a context has created the
         * instance.
         */
        fun getInstance(): SharedPref {
            return instance
                ?: throw IllegalArgumentException("Should use getInstance(Context) at least once before using this method.")
        }

        /**
         * Creates the instance only on the first call, so contexts passed later are ignored.
         */
        fun getInstance(context: Context): SharedPref {
            if (instance == null) {
                instance = SharedPref(context.applicationContext)
            }
            return instance!!
        }

        /**
         * Unlike getInstance(Context), this replaces any existing instance with a new one.
         */
        fun init(context: Context) {
            instance = SharedPref(context.applicationContext)
        }

    }

    private val settingName = "ray_bus_app"
    private val _sharedPref: SharedPreferences =
        context.getSharedPreferences(settingName, Context.MODE_PRIVATE)

    private var _editor: SharedPreferences.Editor? = null
    /**
     * True between edit() and commit(), which makes doEdit and doCommit do nothing so that writes
     * accumulate in one editor.
     */
    private var _bulkUpdate = false

    enum class Key {
        API_KEY,
        IMEI,
        PHONE,
        MERCHANT_USERID,
        MOBILE_NUMBER,
        SUPER_MERCHANTID
    }

    fun getString(key: Key): String? {
        return getString(key, null)
    }

    fun getString(key: Key, defValue: String?): String? {
        return _sharedPref.getString(key.name, defValue)
    }

    fun getInt(key: Key): Int {
        return getInt(key, 0)
    }

    fun getInt(key: Key, defValue: Int): Int {
        return _sharedPref.getInt(key.name, defValue)
    }

    fun getDouble(key: Key): Double {
        return getDouble(key, 0.0)
    }

    /**
     * Doubles are stored as strings by put(Key, Double), so the string is parsed back here. A
     * stored "1.5" returns 1.5, while an unparsable string returns defValue.
     */
    fun getDouble(key: Key, defValue: Double): Double {
        return try {
            _sharedPref.getString(key.name, defValue.toString())!!.toDouble()
        } catch (e: NumberFormatException) {
            defValue
        }
    }

    fun getFloat(key: Key): Float {
        return getFloat(key, 0.0f)
    }

    fun getFloat(key: Key, defValue: Float): Float {
        return _sharedPref.getFloat(key.name, defValue)
    }

    fun getLong(key: Key): Long {
        return getLong(key, 0)
    }

    fun getLong(key: Key, defValue: Long): Long {
        return _sharedPref.getLong(key.name, defValue)
    }

    fun getBoolean(key: Key): Boolean {
        return getBoolean(key, false)
    }

    fun getBoolean(key: Key, defValue: Boolean): Boolean {
        return _sharedPref.getBoolean(key.name, defValue)
    }

    /**
     * Opens an editor for a single write, unless a batch already owns one.
     */
    @SuppressLint("CommitPrefEdits")
    private fun doEdit() {
        if (!_bulkUpdate && _editor == null) {
            _editor = _sharedPref.edit()
        }
    }

    /**
     * Commits synchronously and drops the editor, but only outside a batch.
     */
    private fun doCommit() {
        if (!_bulkUpdate && _editor != null) {
            _editor!!.commit()
            _editor = null
        }
    }

    /**
     * Starts a batch: later put, remove and clear calls write to this editor until commit().
     */
    @SuppressLint("CommitPrefEdits")
    fun edit() {
        _bulkUpdate = true
        _editor = _sharedPref.edit()
    }

    /**
     * Ends the batch. It needs a preceding edit(), because _editor must be non-null here.
     */
    fun commit() {
        _bulkUpdate = false
        _editor!!.commit()
        _editor = null
    }

    fun clear() {
        doEdit()
        _editor!!.clear()
        doCommit()
    }

    fun remove(vararg keys: Key) {
        doEdit()
        for (key in keys) {
            _editor!!.remove(key.name)
        }
        doCommit()
    }

    fun put(key: Key, value: String?) {
        doEdit()
        _editor!!.putString(key.name, value)
        doCommit()
    }

    fun put(key: Key, value: Int) {
        doEdit()
        _editor!!.putInt(key.name, value)
        doCommit()
    }

    /**
     * Stored in its string form so that getDouble can parse it back.
     */
    fun put(key: Key, value: Double) {
        doEdit()
        _editor!!.putString(key.name, value.toString())
        doCommit()
    }

    fun put(key: Key, value: Float) {
        doEdit()
        _editor!!.putFloat(key.name, value)
        doCommit()
    }

    fun put(key: Key, value: Long) {
        doEdit()
        _editor!!.putLong(key.name, value)
        doCommit()
    }

    fun put(key: Key, value: Boolean) {
        doEdit()
        _editor!!.putBoolean(key.name, value)
        doCommit()
    }

}
