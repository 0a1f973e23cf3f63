/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin); see ../Auth.kt.
 */
package com.google.android.gms.auth.api.signin

import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task

class GoogleSignInAccount(
    val id: String?,
    val displayName: String?,
    val givenName: String?,
    val familyName: String?,
    val email: String?,
    val photoUrl: Uri?
)

object GoogleSignIn {
    /** The one account that the sign-in screen answers with; none unless a test sets it. */
    @JvmStatic
    var signedInAccount: GoogleSignInAccount? = null

    /** The sign-in screen's result: its account, or a failed task when there is none. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        return Task(signedInAccount)
    }
}

class GoogleSignInOptions private constructor(val requestsEmail: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var email = options.requestsEmail

        fun requestEmail(): Builder {
            email = true
            return this
        }

        fun build(): GoogleSignInOptions {
            return GoogleSignInOptions(email)
        }
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false)
    }
}

class GoogleSignInApi {
    fun getSignInIntent(client: GoogleApiClient?): Intent {
        return Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
    }
}
