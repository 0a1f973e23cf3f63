/*
 * Shows a list of currency prices fetched from the server and, when the server's ad-status flag
 * allows it, an AdMob banner. onCreate inflates the screen into the content_frame container and
 * starts two independent asynchronous Retrofit requests, one for prices and one for ad status,
 * both sent with the same key and password constants. The two requests share mProgressDialog: the
 * price request opens it, and the callbacks of either request close it, so the dialog can
 * disappear as soon as the first of the two answers arrives. Prices reach the screen by handing
 * the returned list to a CurrencyItemAdapter set on the RecyclerView.
 */
package com.beldetia.ts3era.ui.activites.CurrencyActivity

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.AdStatusModel
import com.beldetia.ts3era.data.models.CurrencyModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.ui.activites.BaseActivity.BaseActivity
import com.beldetia.ts3eraApp.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CurrencyActivity : BaseActivity(){

    private var mBaseApi: BaseApi? = null
    private var mProgressDialog: ProgressDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The inflated layout is attached to content_frame, so later findViewById calls for the
        // toolbar title, list and ad view can find its views.
        layoutInflater.inflate(R.layout.activity_currency, findViewById<FrameLayout>(R.id.content_frame))

        getCurrencyPrice()
        checkAdStatus()
    }

    fun getCurrencyPrice(){
        // Clears the default activity title so only the custom toolbar TextView shows the screen
        // name.
        setTitle(R.string.emptyString)
        val toolbarTitle = findViewById<TextView>(R.id.app_toolbar_title)
        toolbarTitle.text = getString(R.string.currencyPrice)

        val currencyList = findViewById<RecyclerView>(R.id.rv__list_Currency)
        // The layout manager is set before the request starts, so the list can draw as soon as an
        // adapter is attached in the callback.
        currencyList.layoutManager = LinearLayoutManager(this)

        showProgressDialog()
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getCurrencyPrice(AppConstants().ACCESS_KEY_VAL,AppConstants().ACCESS_PASSWORD_VAL)
            .enqueue(object : Callback<CurrencyModel>{
                override fun onFailure(call: Call<CurrencyModel>, t: Throwable) {
                    Toast.makeText(this@CurrencyActivity,R.string.login_error,Toast.LENGTH_SHORT).show()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<CurrencyModel>, response: Response<CurrencyModel>) {
                    Log.i("","post submitted to API." + response.body())
                    if(response.isSuccessful){
                        Log.i("","post registration to API" + response.body()!!.toString())
                        Log.i("","post status to API" + response.body()!!.status)

                        // The adapter is installed only when the body's own status field is 200.
                        // An HTTP success with any other status leaves the list empty, although
                        // the dialog still closes below.
                        if(response.body()!!.status == 200){
                            findViewById<RecyclerView>(R.id.rv__list_Currency).adapter = CurrencyItemAdapter(response.body()!!.`return`,this@CurrencyActivity)
                        }
                        hideProgressDialog()
                    }
                }

            })
    }

    //set AdMob banner
    fun setAdBanner(){
        MobileAds.initialize(this, getString(R.string.app_id))
        val adRequest = AdRequest.Builder().build()
        var adView = findViewById<AdView>(R.id.googleAdsView)
        adView.loadAd(adRequest)
    }

    //AdMob API
    //Check Ads Status ["on" = show ad]
    fun checkAdStatus(){
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getAdsStatus(AppConstants().ACCESS_KEY_VAL,AppConstants().ACCESS_PASSWORD_VAL).enqueue(object : Callback<AdStatusModel>{
            override fun onResponse(call: Call<AdStatusModel>, response: Response<AdStatusModel>) {
                // The safe call means a missing body or any value other than "on" leaves the ad
                // view at its layout visibility and sends no ad request.
                if(response.body()?.`return` == "on"){
                    setAdBanner()
                    var adView = findViewById<AdView>(R.id.googleAdsView)
                    adView.visibility = View.VISIBLE
                }
                // This also closes the dialog opened by getCurrencyPrice, since both requests
                // share the one mProgressDialog.
                hideProgressDialog()
            }

            override fun onFailure(call: Call<AdStatusModel>, t: Throwable) {
                hideProgressDialog()
            }

        })
    }



    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }
    protected fun hideProgressDialog() {
        // The reference is not cleared after dismissing, so a second call dismisses the same
        // dialog again.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }
}
