/*
 * Stand-in for Google sign-in (com.google.android.gms.auth), a sign-in service that is not
 * rebuilt here. It holds no account: GoogleSignIn answers null until a test's own call sets
 * GoogleSignIn.signedInAccount.
 */
package com.google.android.gms.auth.api

import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Api

object Auth {
    @JvmField
    val GOOGLE_SIGN_IN_API = Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API")

    @JvmField
    val GoogleSignInApi = GoogleSignInApi()
}
