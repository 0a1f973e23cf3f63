/*
 * Shows the categories under one catId, fetched from the API. onCreate builds the BaseActivity
 * shell and inflates this screen into its content_frame. It then reads the stored playerId and
 * only after that calls initView, so the id is ready for the request. initView titles the toolbar,
 * shows a progress dialog and calls getCategories with the access key, password, catId and
 * playerId. A response with status 200 fills the RecyclerView through CategoryItemAdapter. The
 * dialog is dismissed on every response and on failure.
 */
package com.beldetia.ts3era.ui.activites.Categories

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.CategoryModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.beldetia.ts3era.data.pref.PreferenceHelper
import com.beldetia.ts3era.ui.activites.BaseActivity.BaseActivity
import com.beldetia.ts3era.ui.activites.Home.CategoryItemAdapter
import com.beldetia.ts3eraApp.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoriesActivity : BaseActivity() {

    var catId = ""
    var playerId = ""
    private var mBaseApi: BaseApi? = null
    private var mPreferenceHelper:PreferenceHelper? = null
    private var mProgressDialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must follow super.onCreate, since content_frame only exists once BaseActivity has
        // set its layout.
        layoutInflater.inflate(R.layout.activity_categories, findViewById<FrameLayout>(R.id.content_frame))
        getPlayerId()
        initView()
    }
    fun initView(){

        setTitle(R.string.emptyString)

        // The intent must carry extras. An empty "catId" leaves catId as "", which is then sent as
        // is.
        if (intent.extras!!.getString("catId") != ""){
            catId = intent.extras!!.getString("catId")!!
            Log.i("CatIdInCategoryView",catId)
        }
        // "0" marks the top-level category list
        if (intent.extras!!.getString("catId") == "0"){
            findViewById<TextView>(R.id.app_toolbar_title).text = getString(R.string.category)
        }
        else{
            // For a subcategory, the title comes from the "catName" extra rather than a fixed
            // string.
            findViewById<TextView>(R.id.app_toolbar_title).text = intent.extras!!.getString("catName")
        }
        findViewById<RecyclerView>(R.id.list_Categories_recycle_view).layoutManager = LinearLayoutManager(this)
        showProgressDialog()
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getCategories(

                AppConstants().ACCESS_KEY_VAL,
                AppConstants().ACCESS_PASSWORD_VAL,
                catId,playerId
        )
            .enqueue(object : Callback<CategoryModel> {
                override fun onResponse(call: Call<CategoryModel>, response: Response<CategoryModel>) {
                    Log.i("", "post submitted to API." + response.body())
                    if (response.isSuccessful) {

                        Log.i("", "post registration to API" + response.body()!!.toString())

                        Log.i("", "post status to API" + response.body()!!.status)

                        // The adapter is set only when the HTTP call succeeds and the body's own
                        // status is 200. In any other case the list stays empty.
                        if (response.body()!!.status== 200){

                            findViewById<RecyclerView>(R.id.list_Categories_recycle_view).adapter = CategoryItemAdapter(response.body()!!.`return`,this@CategoriesActivity)

                        }

                    }

                    // This runs whether or not the list was filled, so the dialog never stays up
                    // after a response.
                    hideProgressDialog()

                }



                override fun onFailure(call: Call<CategoryModel>, t: Throwable) {
                    hideProgressDialog()
                }
            })
    }

    /**
     * Guarded the same way as in BaseActivity. With no stored value, playerId becomes "".
     */
    fun getPlayerId() {
        if (mPreferenceHelper == null) {
            mPreferenceHelper = AppPreferenceHelper.getInstance(this@CategoriesActivity)
            playerId = mPreferenceHelper!!.getString("playerId", "")
            Log.i("PlayerId",playerId)
        }
    }

    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    /**
     * The null check covers a hide call made before any dialog was shown.
     */
    protected fun hideProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog!!.dismiss()
        }
    }
}
