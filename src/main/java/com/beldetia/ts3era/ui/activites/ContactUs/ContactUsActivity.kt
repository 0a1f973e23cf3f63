/*
 * Runs a contact screen that loads the admin phone, email and social links from the server,
 * prefills the sender's details from saved preferences and posts the user's message. On creation
 * the settings request is queued, the click listeners are wired and the reason spinner is hooked
 * up. The settings callback fills the url, phone and email fields, and the click handlers read
 * them only when tapped. The spinner writes msgReason, which both validation and the send map
 * read. A successful send shows a thank-you dialog whose OK button opens MainActivity.
 */
package com.beldetia.ts3era.ui.activites.ContactUs

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.Toast

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.SaveContactUsModel
import com.beldetia.ts3era.data.models.SettingsModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.beldetia.ts3era.data.pref.PreferenceHelper
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R

import kotlinx.android.synthetic.main.activity_contact_us.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class ContactUsActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two must stay equal.
     */
    private val MY_PERMISSIONS_REQUEST_CALL_PHONE: Int = 1234
    private var mBaseApi: BaseApi? = null
    private var mPreferenceHelper: PreferenceHelper? = null
    private var mProgressDialog: ProgressDialog? = null


    /**
     * Indexed directly by spinner position, so the spinner's entries must keep this order. For
     * example, position 2 gives "complaint". Position 0 gives "0", which validation treats as no
     * reason chosen.
     */
    var msgReasonsIds = arrayOf("0", "suggest", "complaint", "other")
    var facebookUrl: String = ""
    var twitterUrl: String = ""
    var instaUrl: String = ""
    var phoneNo: String = ""
    var email: String = ""
    /**
     * Starts at "0", so sending stays blocked until the user picks an entry other than the first.
     */
    var msgReason = "0"

    // Returns to the main screen once the message was sent
    val positiveButtonClick = { dialog: DialogInterface, which: Int ->
        startActivity(Intent(applicationContext, MainActivity::class.java))
    }

    /**
     * Wraps the base context with Calligraphy so its font handling applies to this activity's
     * views.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * setContentView must come first, because every later step touches views from
     * activity_contact_us. getSetting only queues its request, so the listeners are set before
     * settings arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        setToolBar()
        getSetting()
        setComponentActions()
        getdataFromSharedPrefrences()
        setSpinnerData()
    }

    fun setToolBar() {

        title = ""
        app_toolbar_title.setText(getString(R.string.contactUs))
        app_toolbar_back_button.visibility = View.VISIBLE
        app_toolbar_back_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
    }


    /**
     * Shows the progress dialog and queues the settings call with the access key and password.
     * Both callbacks hide the dialog, so it never stays up after a reply or a network failure.
     */
    fun getSetting() {

        showProgressDialog()
        mBaseApi = RetrofitClient.getBaseApi()

        val getSettingsService = mBaseApi!!.getSettings(AppConstants().ACCESS_KEY_VAL, AppConstants().ACCESS_PASSWORD_VAL)

        getSettingsService.enqueue(object : Callback<SettingsModel> {
            override fun onResponse(call: Call<SettingsModel>, response: Response<SettingsModel>) {

                // The contact views become visible and the stored links, phone and email are set
                // only for status 200. Otherwise, an HTTP error with no body too, they keep their
                // initial values.
                if (response.body()?.status == 200) {
                    contactUsPhoneTextView.visibility = View.VISIBLE
                    contactUsMailTextView.visibility = View.VISIBLE
                    contactUsPhoneTextView.text = response.body()!!.`return`.admin_phone
                    contactUsMailTextView.text = response.body()!!.`return`.admin_email
                    instaUrl = response.body()!!.`return`.app_ins
                    twitterUrl = response.body()!!.`return`.app_twitter
                    facebookUrl = response.body()!!.`return`.app_face
                    phoneNo = response.body()!!.`return`.admin_phone
                    email = response.body()!!.`return`.admin_email

                }
                // Runs for every status, so the dialog closes even when the fields were left
                // unchanged.
                hideProgressDialog()

            }

            override fun onFailure(call: Call<SettingsModel>, t: Throwable) {

                hideProgressDialog()
            }

        })

    }


    /**
     * Sends the form map together with the access key and password. The reply decides between the
     * thank-you dialog and an error toast, and the progress dialog is hidden on every path.
     */
    fun saveContactUs(contactUsParam: HashMap<String, String>) {

        showProgressDialog()
        mBaseApi = RetrofitClient.getBaseApi()

        val saveContactUsService = mBaseApi!!.saveContactUs(AppConstants().ACCESS_KEY_VAL, AppConstants().ACCESS_PASSWORD_VAL, contactUsParam)

        saveContactUsService.enqueue(object : Callback<SaveContactUsModel> {
            override fun onResponse(call: Call<SaveContactUsModel>, response: Response<SaveContactUsModel>) {


                // Logs the body's toString, which is "null" when the response has no body.
                Log.i("SendObject", response.body().toString())

                // Only status 200 shows the thank-you dialog. Any other status, an HTTP error with
                // no body too, shows the same toast as a network failure.
                if (response.body()?.status == 200) {
                    Log.i("SendMs", "done")

                    basicAlert()

                } else this@ContactUsActivity.toast(this@ContactUsActivity, getString(R.string.login_error))
                hideProgressDialog()

            }

            override fun onFailure(call: Call<SaveContactUsModel>, t: Throwable) {
                this@ContactUsActivity.toast(this@ContactUsActivity, getString(R.string.login_error))

                hideProgressDialog()
            }

        })

    }


    /**
     * Wires the three social icons, the phone and mail views and the send button. Each listener
     * reads the current field values at tap time, not at wiring time.
     */
    fun setComponentActions() {


        facebookIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // facebookUrl is read on each tap, so the value from the settings response is used
                // once it has arrived.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)))
            }
        })

        twitterIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl)))
            }
        })

        instaIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(instaUrl)))
            }
        })


        contactUsPhoneTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Without the permission, a request is made only when no rationale is due; when a
                // rationale is due, the tap does nothing. A granted request does not place the
                // call, so the user must tap again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this@ContactUsActivity,
                            android.Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this@ContactUsActivity,
                                android.Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(this@ContactUsActivity,
                                    arrayOf(android.Manifest.permission.CALL_PHONE),
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE)
                        }

                    } else {
                        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNo")))
                    }
                } else {
                    // Below API 23 the permission is granted at install.
                    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNo")))
                }

            }

        })


        contactUsMailTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // ACTION_SENDTO with a mailto uri limits the choice to mail apps. If
                // resolveActivity finds none, the tap is ignored.
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:$email")
                    putExtra(Intent.EXTRA_EMAIL, email)
                }
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }

            }

        })

        // Validation gates the send, and then each check is repeated on its own to show a toast. A
        // form with several faults therefore queues several toasts, while a valid form shows none.
        sendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (checkValidationOfInfo()) {

                    var contactUsParam = HashMap<String, String>()
                    contactUsParam.put("name", nameEditTextView.text.toString())
                    contactUsParam.put("mobile", phoneEditTextView.text.toString())
                    contactUsParam.put("email", emailEditTextView.text.toString())
                    contactUsParam.put("subject", msgTitleEditTextView.text.toString())
                    contactUsParam.put("message", msgContentEditTextView.text.toString())
                    contactUsParam.put("type", msgReason)

                    saveContactUs(contactUsParam)
                }

                // These checks mirror checkValidationOfInfo; a rule changed in one place must be
                // changed in the other.
                if (nameEditTextView.text.toString().length == 0) toast(this@ContactUsActivity, getString(R.string.nameIsrequired))
                if (emailEditTextView.text.toString().length == 0) toast(this@ContactUsActivity, getString(R.string.emailIsrequired))
                if (phoneEditTextView.text.toString().length == 0) toast(this@ContactUsActivity, getString(R.string.phoneIsrequired))
                if (msgTitleEditTextView.text.toString().length == 0) toast(this@ContactUsActivity, getString(R.string.titleIsrequired))
                if (msgContentEditTextView.text.toString().length == 0) toast(this@ContactUsActivity, getString(R.string.contentIsrequired))
                if (msgReason == "0") toast(this@ContactUsActivity, getString(R.string.msgReasonIsrequired))
                // The phone must be longer than ten characters. For example, "0123456789" (10
                // characters) is rejected, and an 11-character number passes.
                if (phoneEditTextView.text.toString().length <= 10) toast(this@ContactUsActivity, getString(R.string.enterAVaildPhone))
                if (!validateEmail(emailEditTextView.text.toString())) toast(this@ContactUsActivity, getString(R.string.enterAvaildMail))

            }

        })


    }

    /**
     * Loads only while mPreferenceHelper is null, so the saved name, email and phone are written
     * into the fields once. Missing keys give empty text.
     */
    fun getdataFromSharedPrefrences() {

        if (mPreferenceHelper == null) {
            mPreferenceHelper = AppPreferenceHelper.getInstance(this)
            nameEditTextView.setText(mPreferenceHelper!!.getString("name", ""))
            emailEditTextView.setText(mPreferenceHelper!!.getString("email", ""))
            phoneEditTextView.setText(mPreferenceHelper!!.getString("phone", ""))
        }

    }

    /**
     * Returns false if any field is empty, the reason is still "0", the email fails validateEmail
     * or the phone has ten characters or fewer.
     */
    fun checkValidationOfInfo(): Boolean {

        if (nameEditTextView.text.toString().length == 0
                || emailEditTextView.text.toString().length == 0
                || phoneEditTextView.text.toString().length == 0
                || msgReason == "0"
                || msgTitleEditTextView.text.toString().length == 0
                || msgContentEditTextView.text.toString().length == 0
                || !validateEmail(emailEditTextView.text.toString())
                || phoneEditTextView.text.toString().length <= 10
                ) return false
        else return true
    }

    /**
     * On a granted CALL_PHONE request only phoneNo is logged; no call is started here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode){
            MY_PERMISSIONS_REQUEST_CALL_PHONE ->{
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.i("Make a Call", phoneNo)
                }

            }
        }

    }


    /**
     * Each call replaces the stored dialog reference, so hideProgressDialog dismisses only the
     * most recently shown one.
     */
    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    /**
     * Does nothing if no dialog was ever shown.
     */
    protected fun hideProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog!!.dismiss()
    }


    fun toast(context: Context, message: String) {
        Toast.makeText(context, message,
                Toast.LENGTH_SHORT).show()
    }

    /**
     * Registers this activity as the listener, so selections reach onItemSelected and update
     * msgReason.
     */
    fun setSpinnerData() {
        var spinner = findViewById<Spinner>(R.id.spinner_sample)
        spinner!!.onItemSelectedListener = this

    }

    /**
     * Stores the id for the chosen position, which later becomes the "type" value in the send map.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        Log.i("Reason", "Selected : " + msgReasonsIds[position])
        msgReason = msgReasonsIds[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }


    fun validateEmail(emailAddress: String): Boolean {
        val EMAIL_PATTERN = "[a-zA-Z0-9._-]+@([a-zA-Z]+\\.)+[a-zA-Z]+"
        return Regex(EMAIL_PATTERN).matches(emailAddress) && emailAddress.length > 7
    }

    /**
     * Shows the thank-you dialog. OK runs positiveButtonClick to start MainActivity, while leaving
     * the dialog through the back key leaves the user on this screen.
     */
    fun basicAlert() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.thanks))
        builder.setMessage(getString(R.string.msgSent))
        builder.setPositiveButton(getString(R.string.ok), DialogInterface.OnClickListener(function = positiveButtonClick))

        builder.show()
    }

}
