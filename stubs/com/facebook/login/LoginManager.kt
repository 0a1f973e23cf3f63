/*
 * Stand-in for the Facebook SDK's login manager (com.facebook.login); see ../Facebook.kt.
 */
package com.facebook.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginResult(
    val accessToken: AccessToken,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>
)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    /**
     * The answer comes later on the main looper, to the callback registered by then.
     */
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        Handler(Looper.getMainLooper()).post {
            val accessToken = AccessToken.getCurrentAccessToken()
            if (accessToken == null) {
                callback?.onCancel()
            } else {
                callback?.onSuccess(LoginResult(accessToken, permissions.toSet(), emptySet()))
            }
        }
    }

    /**
     * The callbackManager is ignored, and the result comes straight from the runnable that
     * logInWithReadPermissions posts. The SDK instead delivers the result through
     * CallbackManager.onActivityResult.
     */
    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager {
            return instance
        }
    }
}
