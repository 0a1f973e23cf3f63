/*
 * Home screen. On create it reads the stored player id, wires the gold and currency buttons to
 * their screens, and requests the top-level categories (parent "0") with the app's access key and
 * password. An answer that passes both the HTTP check and a body status of 200 fills the list and
 * rebuilds the local category cache from it. Every answer or failure ends by dismissing the
 * progress dialog shown before the request.
 */
package com.beldetia.ts3eraApp

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.Button
import android.widget.FrameLayout

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.CategoryModel
import com.beldetia.ts3era.data.models.Realm.CategoryCRUD
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.beldetia.ts3era.data.pref.PreferenceHelper
import com.beldetia.ts3era.ui.activites.BaseActivity.BaseActivity
import com.beldetia.ts3era.ui.activites.CurrencyActivity.CurrencyActivity
import com.beldetia.ts3era.ui.activites.GoldPriceActivity.GoldActivity
import com.beldetia.ts3era.ui.activites.Home.HomeCategoryAdapterItem

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The home screen: the top-level categories, cached for the search screen's spinner, and the way
 * to the gold and currency prices.
 */
class MainActivity : BaseActivity() {

    /**
     * Empty until getPlayerId reads the stored value; it is sent with the category request, so
     * getPlayerId has to run before getCategories, as onCreate orders them.
     */
    var playerId = ""
    private var mBaseApi: BaseApi? = null
    private var mPreferenceHelper: PreferenceHelper? = null
    private var mProgressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the home layout into the content_frame container already in the activity's
        // view, instead of replacing the whole content view.
        layoutInflater.inflate(R.layout.activity_main, findViewById<FrameLayout>(R.id.content_frame))
        getPlayerId()
        setControlsAction()
        getCategories()
    }

    fun setControlsAction() {
        findViewById<Button>(R.id.goldPriceButton).setOnClickListener {
            startActivity(Intent(this, GoldActivity::class.java))
        }
        findViewById<Button>(R.id.currencyPriceButton).setOnClickListener {
            startActivity(Intent(this, CurrencyActivity::class.java))
        }
    }

    fun getCategories() {
        findViewById<RecyclerView>(R.id.list_home_categories).layoutManager = LinearLayoutManager(this)
        showProgressDialog()
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getCategories(AppConstants().ACCESS_KEY_VAL, AppConstants().ACCESS_PASSWORD_VAL, "0", playerId)
            .enqueue(object : Callback<CategoryModel> {
                override fun onResponse(call: Call<CategoryModel>, response: Response<CategoryModel>) {
                    // Both the HTTP status and the body's own status must pass; otherwise the list
                    // stays empty and the cache is left as it was.
                    if (response.isSuccessful && response.body()!!.status == 200) {
                        val categories = response.body()!!.`return`
                        findViewById<RecyclerView>(R.id.list_home_categories).adapter = HomeCategoryAdapterItem(categories, this@MainActivity)
                        // The search screen's spinner reads these cached categories.
                        val categoryCRUD = CategoryCRUD()
                        // Clearing first makes the cache hold just this answer, so a category the
                        // API no longer returns drops out of it, as AppStartTest checks.
                        categoryCRUD.deleteAllCategories(this@MainActivity)
                        for (category in categories) {
                            categoryCRUD.addCategories(category, this@MainActivity)
                        }
                    }
                    // Runs whether or not the answer was accepted, so the non-cancelable dialog
                    // does not stay up after a response.
                    hideProgressDialog()
                }

                override fun onFailure(call: Call<CategoryModel>, t: Throwable) {
                    Log.e("HomeCategoriesError", t.message)
                    hideProgressDialog()
                }
            })
    }

    fun getPlayerId() {
        // The null check makes the preference lookup happen once per activity; later calls keep
        // the playerId already read.
        if (mPreferenceHelper == null) {
            mPreferenceHelper = AppPreferenceHelper.getInstance(this)
            playerId = mPreferenceHelper!!.getString("playerId", "")
        }
    }

    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    protected fun hideProgressDialog() {
        // Guards against a hide call before any dialog was shown.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }
}
