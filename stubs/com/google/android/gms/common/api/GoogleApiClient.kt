/*
 * Stand-in for Google Play services' client (com.google.android.gms.common.api); see
 * ../../auth/api/Auth.kt. It connects to nothing.
 */
package com.google.android.gms.common.api

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult

class Api<O>(val name: String)

class GoogleApiClient private constructor() {

    interface OnConnectionFailedListener {
        fun onConnectionFailed(result: ConnectionResult)
    }

    class Builder(context: Context) {
        /**
         * The activity and listener are ignored, so onConnectionFailed is never called, unlike a
         * real auto-managed client.
         */
        fun enableAutoManage(activity: FragmentActivity, listener: OnConnectionFailedListener): Builder {
            return this
        }

        fun <O> addApi(api: Api<O>, options: O): Builder {
            return this
        }

        fun build(): GoogleApiClient {
            return GoogleApiClient()
        }
    }
}
