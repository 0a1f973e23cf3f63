/*
 * Stand-in for the Facebook SDK's login (com.facebook), a sign-in service that is not rebuilt
 * here. It holds no account: a login is cancelled unless a test's own call sets one with
 * AccessToken.setCurrentAccessToken; then it answers with that account.
 */
package com.facebook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class FacebookException(message: String) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager {
            return object : CallbackManager {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                    return false
                }
            }
        }
    }
}

/**
 * The signed-in account: its id, name, e-mail and picture.
 */
class AccessToken(val userId: String, val name: String, val email: String, val pictureUrl: String) {
    companion object {
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? {
            return current
        }

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }
    }
}

object FacebookSdk {
    @JvmStatic
    fun sdkInitialize(context: Context) {
    }

    /** No signing certificate in this host. */
    @JvmStatic
    fun getApplicationSignature(context: Context): String? {
        return null
    }
}

class GraphResponse(val jsonObject: JSONObject)

class GraphRequest private constructor(private val accessToken: AccessToken, private val callback: GraphJSONObjectCallback) {

    fun interface GraphJSONObjectCallback {
        fun onCompleted(jsonObject: JSONObject, response: GraphResponse)
    }

    var parameters: Bundle = Bundle()

    /**
     * Answers the account's fields as the Graph API's "me" does, on the main looper.
     */
    fun executeAsync() {
        val me = JSONObject()
            .put("id", accessToken.userId)
            .put("name", accessToken.name)
            .put("email", accessToken.email)
            .put("picture", JSONObject().put("data", JSONObject().put("url", accessToken.pictureUrl)))
        Handler(Looper.getMainLooper()).post { callback.onCompleted(me, GraphResponse(me)) }
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken, callback: GraphJSONObjectCallback): GraphRequest {
            return GraphRequest(accessToken, callback)
        }
    }
}
