package com.beldetia.ts3era.Utils

import android.app.Activity
import java.util.Locale

/**
 * The SharedPreferences file that AppPreferenceHelper keeps the signed-in user in.
 */
const val USER_PREFS_FILE = "ts3eraUserPrefs"

class AppConstants {

    /**
     * The API the app talks to: the API stand-in on this machine's loopback.
     */
    val BASE_URL = "http://127.0.0.1:8089/api/"
    val ACCESS_KEY_VAL = "ts3eraAppKey"
    val ACCESS_PASSWORD_VAL = "ts3eraAppPassword"

    fun setLocale(lang: String, activity: Activity) {
        val myLocale = Locale(lang)
        val res = activity.resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.setLayoutDirection(myLocale)
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
    }

    fun removeTags(html: String): String {
        return html.replace(Regex("<[^>]*>"), "")
    }
}
