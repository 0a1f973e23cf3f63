/*
 * Shows either the terms and conditions or the privacy policy on one screen, chosen by the
 * "viewType" string extra of the launching intent. onCreate sets the layout and calls
 * determineViewType, which sets the toolbar title and back button and passes "Terms" or "Privacy"
 * to getTermsORPrivacy. That method shows a loading dialog and then queues the matching BaseApi
 * call. Both of that call's callbacks dismiss the dialog, and a successful body fills
 * termsOrPrivacyContent. The dialog is kept in mProgressDialog between showProgressDialog and
 * hideProgressDialog.
 */
package com.beldetia.ts3era.ui.activites.PrivacyPolicyAndTerms

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.TermsAndPrivacyModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3eraApp.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class PrivacyPolicyAndTerms : AppCompatActivity() {

    /**
     * Set by showProgressDialog before each request and read by hideProgressDialog inside the
     * Retrofit callbacks; it is null until the first request.
     */
    private var mProgressDialog: ProgressDialog? = null
    private var mBaseApi: BaseApi? = null

    /**
     * Wraps the base context with Calligraphy so it can apply its font handling to the views this
     * activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy_and_terms)

        determineViewType()
    }

    fun determineViewType(){

        // Clears the default activity title so only the toolbar's own title text view shows the
        // heading.
        setTitle(R.string.emptyString)

        // Only the exact string "Terms" selects the terms view; any other value, including a null
        // for the "viewType" key, falls through to the privacy branch.
        if(intent?.extras!!.getString("viewType") == "Terms" ){

            findViewById<TextView>(R.id.app_toolbar_title).text = getString(R.string.termsAndConditions)

            getTermsORPrivacy("Terms")

        }else{
            findViewById<TextView>(R.id.app_toolbar_title).text = getString(R.string.privacy)

            getTermsORPrivacy("Privacy")

        }

        findViewById<ImageButton>(R.id.app_toolbar_back_button).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.app_toolbar_back_button).setOnClickListener {
            // Runs the activity's default back handling, which closes this screen.
            super.onBackPressed()
        }
    }

    /**
     * The two branches differ only in the BaseApi method they call: "Terms" requests getTerms, and
     * any other string requests getPrivacy.
     */
    fun getTermsORPrivacy(viewType : String){
        // The dialog is shown before the request is queued, so every path through the callbacks
        // must end in hideProgressDialog or the dialog stays on screen.
        showProgressDialog()
        mBaseApi = RetrofitClient.getBaseApi()
        if(viewType == "Terms"){
            mBaseApi!!.getTerms(AppConstants().ACCESS_KEY_VAL,AppConstants().ACCESS_PASSWORD_VAL).enqueue(object :
                Callback<TermsAndPrivacyModel> {
                // A network or parsing failure leaves the content text as it was and only
                // dismisses the dialog.
                override fun onFailure(call: Call<TermsAndPrivacyModel>, t: Throwable) {
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<TermsAndPrivacyModel>,
                    response: Response<TermsAndPrivacyModel>
                ) {

                    // Text is shown only when the body's own status field is 200. Any other status,
                    // or an HTTP error with no body, leaves termsOrPrivacyContent unchanged, and
                    // the dialog is still dismissed below.
                    val res =  response.body()
                    // if website returns 200 status , you will get your response from here
                    if(res?.status == 200 ){

                        // The body's `return` field goes through AppConstants().removeTags before
                        // it is shown in the content view.
                        val text = AppConstants().removeTags(response.body()!!.`return`)

                        findViewById<TextView>(R.id.termsOrPrivacyContent).text = text

                    }
                    hideProgressDialog()
                }
            })
        }else {
                mBaseApi!!.getPrivacy(AppConstants().ACCESS_KEY_VAL,AppConstants().ACCESS_PASSWORD_VAL).enqueue(object :
                    Callback<TermsAndPrivacyModel> {

                    // Same as the terms branch: a failure only dismisses the dialog.
                    override fun onFailure(call: Call<TermsAndPrivacyModel>, t: Throwable) {
                        hideProgressDialog()
                    }

                    override fun onResponse(
                        call: Call<TermsAndPrivacyModel>,
                        response: Response<TermsAndPrivacyModel>
                    ) {

                        val res =  response.body()
                        // if website returns 200 status , you will get your response from here
                        if(res?.status == 200 ){

                            val text = AppConstants().removeTags(response.body()!!.`return`)

                            findViewById<TextView>(R.id.termsOrPrivacyContent).text = text
                        }
                        // Runs whatever the status turns out to be, so a non-200 body still
                        // removes the loading dialog.
                        hideProgressDialog()
                    }

                })
        }

    }

    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    protected fun hideProgressDialog() {
        // The null check covers the case where no dialog has been created yet.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

}
