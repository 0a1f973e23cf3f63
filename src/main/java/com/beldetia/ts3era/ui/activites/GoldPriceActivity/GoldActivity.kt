/*
 * Shows gold prices in a list placed inside BaseActivity's content frame, fetched through
 * BaseApi.getGoldPrice, and turns on an AdMob banner when a second request, getAdsStatus, returns
 * "on". onCreate inflates activity_gold before either request, so the view references both
 * callbacks use already exist. The two requests are sent without waiting for each other, and their
 * callbacks can arrive in either order. They share mBaseApi and one progress dialog, which
 * getGoldPrice shows and each callback path dismisses.
 */
package com.beldetia.ts3era.ui.activites.GoldPriceActivity

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.AdStatusModel
import com.beldetia.ts3era.data.models.GoldModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.ui.activites.BaseActivity.BaseActivity
import com.beldetia.ts3eraApp.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import kotlinx.android.synthetic.main.activity_gold.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GoldActivity : BaseActivity() {

    /**
     * Set by showProgressDialog and dismissed from the callbacks of both requests.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Reassigned by each request method before it is used.
     */
    private var mBaseApi: BaseApi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing content_frame as the root attaches the inflated layout as a child of that frame.
        layoutInflater.inflate(R.layout.activity_gold, findViewById<FrameLayout>(R.id.content_frame))
        getGoldPrice()
        checkAdStatus()
    }

    /**
     * Also sets the toolbar title, which is looked up by id, and installs the layout manager
     * before the adapter can arrive.
     */
    fun getGoldPrice(){
        // Show/hide the activity title.
        setTitle(R.string.emptyString)

        findViewById<TextView>(R.id.app_toolbar_title).setText(getString(R.string.goldPrice))

        rv__list_gold.layoutManager = LinearLayoutManager(this)
        //Loading is about to start ;)
        showProgressDialog()

        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getGoldPrice(
                AppConstants().ACCESS_KEY_VAL,
                AppConstants().ACCESS_PASSWORD_VAL)
                .enqueue(object : Callback<GoldModel> {
                    override fun onFailure(call: Call<GoldModel>, t: Throwable) {
                        Toast.makeText(this@GoldActivity, R.string.login_error, Toast.LENGTH_SHORT).show()
                        hideProgressDialog()
                    }
                    // On a successful response the dialog is hidden whether or not the body status
                    // is 200; a status other than 200 leaves the list without an adapter.
                    override fun onResponse(call: Call<GoldModel>, response: Response<GoldModel>) {

                        Log.i("", "post submitted to API." + response.body())
                        if (response.isSuccessful) {
                            Log.i("", "post registration to API" + response.body()!!.toString())
                            Log.i("", "post status to API" + response.body()!!.status.toString())
                            //Your request to api is succeed, we can use our response.
                            if (response.body()!!.status == 200) {
                                rv__list_gold.adapter = GoldItemAdapter(response.body()!!.`return`,
                                        this@GoldActivity)

                            }
                            hideProgressDialog()
                        }
                    }
                })
    }


    /**
     * Initializes MobileAds with the app id from resources, builds a default AdRequest and loads
     * it into googleAdsView; it is called only from the ad status callback.
     */
    fun setAdBanner(){
        var admobAppId = getString(R.string.app_id)
        MobileAds.initialize(this, admobAppId)
        val adRequest = AdRequest.Builder().build()
        googleAdsView.loadAd(adRequest)
    }

    /**
     * Sends the ad status request and hides the progress dialog in both callbacks.
     */
    fun checkAdStatus(){
        //check if the status of the ads is on
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getAdsStatus(
                AppConstants().ACCESS_KEY_VAL,
                AppConstants().ACCESS_PASSWORD_VAL)
                .enqueue(object : Callback<AdStatusModel> {
                    override fun onFailure(call: Call<AdStatusModel>, t: Throwable) {
                        hideProgressDialog()
                    }
                    override fun onResponse(call: Call<AdStatusModel>, response: Response<AdStatusModel>) {

                        // The safe call means a null body compares null with "on", which is false,
                        // so the banner is not loaded or made visible.
                        if (response.body()?.`return` == "on") {
                            setAdBanner()
                            googleAdsView.visibility = View.VISIBLE
                        }
                        hideProgressDialog()
                    }
                })
    }

    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    protected fun hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }


}
