/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common); see
 * ../auth/api/Auth.kt.
 */
package com.google.android.gms.common

class ConnectionResult(val errorCode: Int)
