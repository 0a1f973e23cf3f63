/*
 * Shows a paged news list fetched over Retrofit, plus an ad banner that is shown only if the
 * server reports ads as on. onCreate inflates the layout, starts the ad-status request and the
 * first news request, then adds a scroll listener that asks for the next page once the list
 * reaches its end. The fields page, maxPage, loadingPage and newsList hold the paging state; the
 * scroll listener reads it, and only the news callback advances it. onRestart clears that state
 * and reloads from the first page. One progress dialog is shown at start, and the ad and news
 * callbacks both try to dismiss it, so whichever replies first closes it.
 */
package com.beldetia.ts3era.ui.activites.NewsList

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.AdStatusModel
import com.beldetia.ts3era.data.models.NewsModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.ui.activites.BaseActivity.BaseActivity
import com.beldetia.ts3era.ui.activites.ProductsActivity.ProductAdapter
import com.beldetia.ts3eraApp.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsList : BaseActivity() {
    private var mBaseApi: BaseApi? = null
    private var mProgressDialog: ProgressDialog? = null
    var newsList: ArrayList<NewsModel.Return> = ArrayList()
    /**
     * Next page to request, counting from 1; it moves on only after a page arrives with status
     * 200.
     */
    var page = 1
    var perPage = "50"
    /**
     * Stays 0 until the first reply, so at start page 1 <= 0 is false and scrolling cannot send a
     * second request for page 1.
     */
    var maxPage = 0
    /** True from a news request until its reply, so reaching the end asks for a page once. */
    var loadingPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates into the base activity's content_frame and attaches it there, so the views
        // below can be found with findViewById.
        layoutInflater.inflate(R.layout.activity_news_list, findViewById<FrameLayout>(R.id.content_frame))
        checkAdStatus()
        AppConstants().setLocale("ar", this)
        setToolBar()
        showProgressDialog()
        getNews(page.toString())
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing = false
        }
        scrollRecycleView()
    }


    override fun onRestart() {
        super.onRestart()
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing = false
        }

        // Resetting page to 1 makes the next reply set a new adapter over the fresh list instead
        // of refreshing the old one.
        page = 1
        newsList = ArrayList()
        getNews(page.toString())
    }


    lateinit var adapter: ProductAdapter

    fun setToolBar() {
        setTitle(R.string.emptyString)

        findViewById<TextView>(R.id.app_toolbar_title).text = getString(R.string.news)

        // The layout manager is set here, ahead of the first reply that sets the adapter.
        findViewById<RecyclerView>(R.id.rv__list_news).layoutManager = LinearLayoutManager(this)
    }


    fun scrollRecycleView() {
        findViewById<RecyclerView>(R.id.rv__list_news).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false at the bottom, or when the items do not fill the
                // view. For example, with totalPages 3 and page 2 loaded, page is 3, so reaching
                // the bottom asks for page 3; after that reply page is 4 > 3, and nothing more is
                // requested.
                if (!recyclerView.canScrollVertically(1)) {

                    Log.i("page === MaxPage", "${page}====${maxPage}")
                    if (page <= maxPage && !loadingPage) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing = true
                        getNews(page.toString())
                    }
                }
                if (recyclerView.scrollY <= 0) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing = false
                }
            }
        })
    }


    fun getNews(currentPage: String) {
        // Set before enqueueing so the scroll listener does not ask for the same page again while
        // this request is in flight.
        loadingPage = true
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getAllNews(
            AppConstants().ACCESS_KEY_VAL,
            AppConstants().ACCESS_PASSWORD_VAL,
            currentPage,
            perPage
        )
            .enqueue(object : Callback<NewsModel> {
                override fun onResponse(
                    call: Call<NewsModel>,
                    response: Response<NewsModel>
                ) {
                    // Cleared on any reply, even an unsuccessful one, so a later scroll can ask
                    // for the same page again.
                    loadingPage = false
                    if (response.isSuccessful) {
                        // Only a body status of 200 changes the list and the paging; any other
                        // status leaves page, maxPage and newsList as they were.
                        if (response.body()!!.status == 200) {
                            findViewById<RecyclerView>(R.id.rv__list_news).visibility = View.VISIBLE

                            // Appends the page's items in order after those already loaded.
                            for (i in 0..response.body()!!.`return`.size - 1) {
                                newsList.add(response.body()!!.`return`[i])
                            }
                            // A new adapter is set over a new list's first page; a further page
                            // only refreshes it, so the list keeps its scroll position.
                            if (page == 1) findViewById<RecyclerView>(R.id.rv__list_news).adapter = NewsItemAdapter(newsList, this@NewsList)
                            else findViewById<RecyclerView>(R.id.rv__list_news).adapter!!.notifyDataSetChanged()
                            // totalPages from each reply replaces maxPage, so the last reply sets
                            // the limit.
                            maxPage = response.body()!!.totalPages
                            page++
                        }
                        hideProgressDialog()
                        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing = false
                        }
                    }
                }

                // A failed request leaves page unchanged, so reaching the bottom again retries the
                // same page.
                override fun onFailure(call: Call<NewsModel>, t: Throwable) {
                    loadingPage = false
                    hideProgressDialog()
                    if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_news).isRefreshing = false
                    }
                }
            })

    }


    fun setAdBanner() {
        // The ads SDK is initialized with the app id before the first ad request is built and
        // loaded.
        MobileAds.initialize(this, resources.getString(R.string.app_id))
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.googleAdsView).loadAd(adRequest)
    }

    fun checkAdStatus() {
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getAdsStatus(AppConstants().ACCESS_KEY_VAL, AppConstants().ACCESS_PASSWORD_VAL)
            .enqueue(object : Callback<AdStatusModel> {
                override fun onFailure(call: Call<AdStatusModel>, t: Throwable) {
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<AdStatusModel>,
                    response: Response<AdStatusModel>
                ) {
                    // Uses a safe call, so a missing body compares unequal to "on" and the banner
                    // stays hidden.
                    if (response.body()?.`return` == "on") {
                        setAdBanner()
                        findViewById<AdView>(R.id.googleAdsView).visibility = View.VISIBLE

                    }

                    hideProgressDialog()
                }
            })
    }


    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    /**
     * Dismiss Previously shown progress dialog
     */
    protected fun hideProgressDialog() {
        // Null only if hide is called before showProgressDialog has run; after that it keeps the
        // one dialog that was shown.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }
}
