/*
 * Reports login state from the stored "isLogged" flag, which reads as false when it was never set.
 * The helper is fetched once per instance.
 */
package com.beldetia.ts3era.data.pref

import android.content.Context

class UserLoggedData {
    private var mPreferenceHelper: PreferenceHelper? = null
    fun checkIfUserIsLoggedIn(context: Context): Boolean {
        if (mPreferenceHelper == null) {
            mPreferenceHelper = AppPreferenceHelper.getInstance(context)
        }
        return mPreferenceHelper!!.getBoolean("isLogged", false)
    }
}
