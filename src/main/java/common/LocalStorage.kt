/*
 * Wraps one private SharedPreferences file in a process-wide singleton; getInstance throws unless
 * init ran first. Only strings are stored, writes go through apply without waiting, and a missing
 * key reads as null.
 */
package common

import android.content.Context
import android.content.SharedPreferences

/** The SDK's saved values (SharedPreferences "aeps_sdk"); init must come before getInstance. */
class LocalStorage private constructor(private val preferences: SharedPreferences) {

    enum class StorageKey {
        AEPS_CONFIG, SETTING_RESPONSE, LAST_2FA_AT
    }

    /**
     * The enum constant's name is the stored key, so renaming a constant orphans its saved value.
     */
    fun put(key: StorageKey, value: String) = putValue(key.name, value)

    fun putValue(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun get(key: String): String? = preferences.getString(key, null)

    fun getValue(key: StorageKey): String? = get(key.name)

    companion object {
        private var instance: LocalStorage? = null

        fun init(context: Context) {
            instance = LocalStorage(context.applicationContext.getSharedPreferences("aeps_sdk", Context.MODE_PRIVATE))
        }

        fun getInstance(): LocalStorage = instance!!
    }
}
