/*
 * Wraps one private SharedPreferences file as a single shared instance behind PreferenceHelper.
 * The only way to get that instance is getInstance, and that same call opens the file, so the !!
 * reads below find it already set. Writes use apply(), so they change the in-memory values at once
 * and reach disk in the background.
 */
package com.beldetia.ts3era.data.pref

import android.content.Context
import android.content.SharedPreferences

import com.beldetia.ts3era.Utils.USER_PREFS_FILE

class AppPreferenceHelper private constructor() : PreferenceHelper {

    override fun cashBoolean(key: String, value: Boolean) {
        mSharedPreferences!!.edit().putBoolean(key, value).apply()
    }

    override fun cashInt(key: String, value: Int) {
        mSharedPreferences!!.edit().putInt(key, value).apply()
    }

    override fun cashFloat(key: String, value: Float) {
        mSharedPreferences!!.edit().putFloat(key, value).apply()
    }

    override fun cashString(key: String, value: String) {
        mSharedPreferences!!.edit().putString(key, value).apply()
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mSharedPreferences!!.getBoolean(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return mSharedPreferences!!.getInt(key, defaultValue)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return mSharedPreferences!!.getFloat(key, defaultValue)
    }

    override fun getString(key: String, defaultValue: String): String {
        // With a non-null default the platform returns that default when the key is missing. A
        // value of another type stored under the key fails the read instead.
        return mSharedPreferences!!.getString(key, defaultValue)!!
    }

    override fun clearSharedPreferences() {
        mSharedPreferences!!.edit().clear().apply()
    }

    companion object {
        private var AppPrefsInstance: AppPreferenceHelper? = null
        private var mSharedPreferences: SharedPreferences? = null

        fun getInstance(context: Context): PreferenceHelper {
            if (AppPrefsInstance == null) {
                AppPrefsInstance = AppPreferenceHelper()
                // The application context is stored rather than the caller's, so no Activity is
                // kept alive by this static field. Contexts passed to later calls are ignored.
                mSharedPreferences = context.applicationContext.getSharedPreferences(USER_PREFS_FILE, Context.MODE_PRIVATE)
            }
            return AppPrefsInstance as AppPreferenceHelper
        }
    }
}
