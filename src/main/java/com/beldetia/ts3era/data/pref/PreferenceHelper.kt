/*
 * Defines a key-value store. The cash methods write under a key, the get methods return the stored
 * value or defaultValue, and clearSharedPreferences removes every key.
 */
package com.beldetia.ts3era.data.pref

interface PreferenceHelper{

    fun cashBoolean(key: String, value: Boolean)
    fun cashInt(key: String, value: Int)
    fun cashFloat(key: String, value: Float)
    fun cashString(key: String, value: String)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getInt(key: String, defaultValue: Int): Int
    fun getFloat(key: String, defaultValue: Float): Float
    fun getString(key: String, defaultValue: String): String


    fun clearSharedPreferences()

}
