/*
 * Shows the app's about text, fetched from the server, under a toolbar with a back button.
 * Creation inflates the layout, sets up the toolbar, then starts an asynchronous Retrofit request
 * for the about content. A progress dialog is shown before the request and dismissed in both the
 * response and the failure callback. The dialog is held in a field so that the show and hide
 * helpers work on the same instance.
 */
package com.beldetia.ts3era.ui.activites.aboutApp

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.TermsAndPrivacyModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3eraApp.R

import kotlinx.android.synthetic.main.activity_about_app.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class AboutApp : AppCompatActivity() {

    private var mProgressDialog: ProgressDialog? = null
    private var mBaseApi: BaseApi? = null

    /**
     * Wrapping the base context before attachment lets Calligraphy apply its fonts to every view
     * this activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_app)
        // init must follow setContentView, because the synthetic toolbar view references need the
        // inflated layout.
        init()
        getAboutApp()
    }

    fun init() {
        title = ""

        app_toolbar_back_button.visibility = View.VISIBLE
        app_toolbar_back_button.setOnClickListener { super.onBackPressed() }

        app_toolbar_title.text = getString(R.string.aboutApp)


    }

    fun getAboutApp() {
        showProgressDialog()
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getAbout(AppConstants().ACCESS_KEY_VAL, AppConstants().ACCESS_PASSWORD_VAL).enqueue(object : Callback<TermsAndPrivacyModel> {
            override fun onResponse(call: Call<TermsAndPrivacyModel>, response: Response<TermsAndPrivacyModel>) {
                // The image and text appear only when the body reports status 200; an HTTP error
                // has no body. The dialog is dismissed either way.
                if (response.body()?.status == 200) {
                    aboutAppImage.visibility = View.VISIBLE
                    // The status check above already saw a non-null body, so the non-null
                    // assertion here rests on it.
                    val text = AppConstants().removeTags(response.body()!!.`return`)
                    aboutAppContent.text = text
                }
                hideProgressDialog()
            }

            override fun onFailure(call: Call<TermsAndPrivacyModel>, t: Throwable) {
                hideProgressDialog()
            }
        })
    }

    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    protected fun hideProgressDialog() {
        // Dismissing keeps the reference, and a dialog never shown stays null and is skipped.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

}
