/*
 * Screen that loads the logged-in user's notifications from the server and shows them in a
 * RecyclerView through NotificationItemAdapter. onCreate sets up the toolbar and forces the Arabic
 * locale, then either starts the request or, when no user is logged in, asks the user to log in
 * first. getNotifications reads the user id from preferences, shows a progress dialog and queues
 * the Retrofit call. Both callbacks dismiss that dialog. A successful answer fills the list, and
 * one kind of failure switches to the empty-state view.
 */
package com.beldetia.ts3era.ui.activites.Notifications

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.NotificationsReturn
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.beldetia.ts3era.data.pref.PreferenceHelper
import com.beldetia.ts3era.data.pref.UserLoggedData
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R
import com.beldetia.ts3eraApp.ui.activites.Login_SignUp.LoginAndSignUpActivity
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsActivity : AppCompatActivity() {

    private var mBaseApi: BaseApi? = null
    private var mProgressDialog: ProgressDialog? = null
    private var mPreferenceHelper: PreferenceHelper? = null
    /**
     * Stays empty until getNotifications reads it from preferences, and stays empty if no "userId"
     * is stored.
     */
    private var userId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        setToolBar()
        // The layout is already inflated here, so only resources read after this call, such as
        // getString results, use the Arabic configuration.
        setLocale("ar")
        val userLoggedData = UserLoggedData()

        // Check if user is logged in
        if(userLoggedData.checkIfUserIsLoggedIn(this@NotificationsActivity)) {
            getNotifications()
        } else {
            val dialogUtils = DialogUtils()
            // The first listener opens MainActivity and the second opens the login screen; both
            // finish this activity so going back does not land on it again.
            dialogUtils.showConfirmDialog(this@NotificationsActivity, getString(R.string.LoginFirst),
                    DialogInterface.OnClickListener { dialog, which ->
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        startActivity(Intent(this, LoginAndSignUpActivity::class.java))
                        finish()
                    })
        }
    }

    fun setToolBar(){
        setTitle(R.string.emptyString)
        findViewById<TextView>(R.id.app_toolbar_title).text = getString(R.string.notifications)
        findViewById<ImageButton>(R.id.app_toolbar_back_button).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.app_toolbar_back_button).setOnClickListener { super.onBackPressed() }
    }

    fun getNotifications(){
        // The layout manager is set before the request so the list can take the adapter as soon as
        // the response arrives.
        findViewById<RecyclerView>(R.id.rv__list_notifications).layoutManager = LinearLayoutManager(this)

        // The helper and userId are loaded only on the first call; later calls reuse the stored
        // userId.
        if (mPreferenceHelper == null) {
            mPreferenceHelper = AppPreferenceHelper.getInstance(this)
            userId = mPreferenceHelper!!.getString("userId", "")
            Log.i("UserId", userId);
        }

        // The dialog opens before the call is queued and is closed in both onResponse and
        // onFailure.
        showProgressDialog()

        mBaseApi = RetrofitClient.getBaseApi()
        // enqueue returns at once; the callbacks run later on the main thread, which lets them
        // change views directly.
        mBaseApi!!.getAllNotifications(AppConstants().ACCESS_KEY_VAL, AppConstants().ACCESS_PASSWORD_VAL, userId)
                .enqueue(object : Callback<NotificationsReturn> {
                    override fun onResponse(call: Call<NotificationsReturn>, response: Response<NotificationsReturn>) {
                        // The list is filled only when the HTTP call succeeds and the body's
                        // status is 200. For example, an HTTP 200 answer whose body carries status
                        // 404 leaves the views unchanged and only closes the dialog.
                        if(response.isSuccessful){
                            if(response.body()!!.status == 200) {
                                findViewById<RecyclerView>(R.id.rv__list_notifications).visibility = View.VISIBLE
                                findViewById<View>(R.id.notificationEmptyView).visibility = View.GONE
                                // Each successful load replaces the adapter with a new one built
                                // from the returned list.
                                findViewById<RecyclerView>(R.id.rv__list_notifications).adapter = NotificationItemAdapter(response.body()!!.`return`, this@NotificationsActivity)
                            }
                        }
                        hideProgressDialog()
                    }

                    override fun onFailure(call: Call<NotificationsReturn>, t: Throwable) {
                        Log.e("ProductActivityError", t.message.orEmpty())
                        // Only a failure whose message contains IllegalStateException shows the
                        // empty state with the no-notifications text. Any other failure, one with
                        // no message too, shows a login_error toast instead.
                        if(t.message.orEmpty().contains("IllegalStateException")) {
                            findViewById<RecyclerView>(R.id.rv__list_notifications).visibility = View.GONE
                            findViewById<View>(R.id.notificationEmptyView).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.emptyImageView).setImageResource(R.drawable.notification_bg_low_pressed)
                            findViewById<TextView>(R.id.emptyTextView).text = getString(R.string.noNotifications)
                        } else {
                            Toast.makeText(this@NotificationsActivity, getString(R.string.login_error), Toast.LENGTH_SHORT).show()
                        }
                        hideProgressDialog()
                    }

                })
    }

    /**
     * Each call keeps only the newest dialog in mProgressDialog, so hideProgressDialog can dismiss
     * only that one.
     */
    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    protected fun hideProgressDialog() {
        // The safe call does nothing if no dialog was ever shown.
        mProgressDialog?.dismiss()
    }

    fun setLocale(lang: String) {
        val myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration

        // Setting the layout direction from the locale makes "ar" give right-to-left, together
        // with the locale change on the shared Resources configuration.
        conf.setLayoutDirection(myLocale)
        conf.locale = myLocale
        // Pushes the changed configuration into this activity's Resources, so later resource
        // lookups use the new locale.
        res.updateConfiguration(conf, dm)


    }
}
