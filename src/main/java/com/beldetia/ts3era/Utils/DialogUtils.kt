/*
 * Builds the app's two modal dialogs on the given context. One is a progress dialog with a message
 * from a string resource; it is returned because nothing here dismisses it. The other is a confirm
 * dialog whose buttons lead home or to sign-in. Both are not cancelable, so back or an outside tap
 * leaves them open.
 */
package com.beldetia.ts3era.Utils

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import com.beldetia.ts3eraApp.R

class DialogUtils {

    fun showProgressDialog(context: Context, messageRes: Int): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(context.getString(messageRes))
        progressDialog.setCancelable(false)
        progressDialog.show()
        return progressDialog
    }

    /**
     * first is the listener of the button that goes home, second of the one that goes to sign in.
     */
    fun showConfirmDialog(context: Context, message: String,
                          first: DialogInterface.OnClickListener,
                          second: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setNegativeButton(context.getString(R.string.home), first)
            .setPositiveButton(context.getString(R.string.Login), second)
            .setCancelable(false)
            .show()
    }
}
