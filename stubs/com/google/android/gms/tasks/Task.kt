/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks); see ../auth/api/Auth.kt.
 */
package com.google.android.gms.tasks

class Task<T>(val result: T?) {
    val isSuccessful: Boolean
        get() = result != null

    override fun toString(): String {
        return "Task(result=$result)"
    }
}
