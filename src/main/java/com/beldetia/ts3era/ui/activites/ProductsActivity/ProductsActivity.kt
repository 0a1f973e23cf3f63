/*
 * Shows a paged, sortable list of products for the category or search that the launching intent
 * describes, and loads an ad banner when the server allows it. onCreate asks for the ad status,
 * shows the progress dialog and requests the first page. The end-of-list scroll listener, the four
 * sort buttons and onRestart all go through passingParamAndCallingGetProducts, which rereads the
 * intent extras, builds the query map and hands it to getProducts. Its Retrofit callback appends
 * each page to productList, stores the page count in maxPage and advances page. Resetting page to
 * 1 with a new productList starts a fresh list that the next reply gives a new adapter.
 */
package com.beldetia.ts3era.ui.activites.ProductsActivity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.AdStatusModel
import com.beldetia.ts3era.data.models.ProductModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.ui.activites.BaseActivity.BaseActivity
import com.beldetia.ts3era.ui.activites.SearchActivity.SearchActivity
import com.beldetia.ts3eraApp.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_products.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductsActivity : BaseActivity() {

    lateinit var adapter: ProductAdapter

    /**
     * Set by showProgressDialog and dismissed by the callbacks of both network requests; null
     * until showProgressDialog has run.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Overwritten with RetrofitClient.getBaseApi() by both checkAdStatus and getProducts before
     * each request.
     */
    private var mBaseApi: BaseApi? = null

    /**
     * total_pages from the latest successful reply. It stays 0 until then, so the scroll
     * listener's page <= maxPage test (1 <= 0) fails before the first page arrives.
     */
    var maxPage: Int = 0

    /**
     * catId, catName, priceFrom and priceTo are refilled from the intent on every request. orderBy
     * and orderType stay empty, and are sent empty, until a sort button is tapped.
     */
    var catId: String = ""
    var catName: String = ""
    var orderBy: String = ""
    var orderType: String = ""
    var priceFrom: String = ""
    var priceTo: String = ""

    //for search Page
    var catParentId: String = ""
    /**
     * catParentId and catParentName come from the first item of a loaded page; productName comes
     * from the intent. All three are passed on to SearchActivity.
     */
    var catParentName: String = ""
    var productName: String = ""

    /**
     * Next page to request, counted from 1. After page 1 loads it holds 2. perPage is sent as the
     * "limit" query value.
     */
    var page:Int = 1
    var perPage:String = "50"

    /** True from a products request until its reply, so reaching the end asks for a page once. */
    var loadingPage = false

    /**
     * Replaced with a new instance, not cleared, on restart or sort. Until the next first-page
     * reply sets a new adapter, the old adapter still holds the old list.
     */
    var productList = ArrayList<ProductModel.Return>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The products layout goes into the content_frame container already in the window. The
        // synthetic views used below, swipeRefresh and rv__list_products, exist only after this
        // inflation.
        layoutInflater.inflate(R.layout.activity_products, findViewById<FrameLayout>(R.id.content_frame))

        // Its reply arrives later on the main thread, so mProgressDialog is already set by then.
        // Whichever of the two requests answers first dismisses the dialog.
        checkAdStatus()

        AppConstants().setLocale("ar", this)
        setToolBar()
        showProgressDialog()
        passingParamAndCallingGetProducts()
        setControlsAction()

        if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false

        rv__list_products.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // check for scroll down
                if (!recyclerView.canScrollVertically(1)) {
                    Log.i("page === MaxPage",page.toString() + "====" + maxPage.toString() )
                    // With total_pages 3, requests go out while page is 2 and 3. After page 3
                    // loads, page is 4 > 3, so the listener stops asking. loadingPage blocks
                    // repeat calls while a reply is pending.
                    if (page <= maxPage && !loadingPage) {
                        swipeRefresh.isRefreshing = true
                        passingParamAndCallingGetProducts()
                    }
                }

                Log.i("scrollY", recyclerView.scrollY.toString())
                // Any scroll-state change that reports a scrollY of 0 or less hides the refresh
                // indicator.
                if (recyclerView.scrollY <= 0) {
                    swipeRefresh.isRefreshing = false
                }
            }
        })
    }

    override fun onRestart() {
        super.onRestart()

        if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false
        // Coming back to the activity, for example from SearchActivity, reloads from page 1 into a
        // new list. orderBy and orderType are kept, so the chosen sort survives.
        page = 1
        productList = ArrayList<ProductModel.Return>()
        passingParamAndCallingGetProducts()
    }

    fun setToolBar() {
        setTitle(R.string.emptyString)
        findViewById<ImageButton>(R.id.app_toolbar_search_button).visibility = View.VISIBLE

        rv__list_products.layoutManager = LinearLayoutManager(this)

        // Sends the current filters to SearchActivity. The product name and prices come from the
        // intent; the category comes from the latest page.
        findViewById<ImageButton>(R.id.app_toolbar_search_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ProductsActivity, SearchActivity::class.java)

                intent.putExtra("catIdSearch", this@ProductsActivity.catParentId)
                intent.putExtra("catNameSearch", this@ProductsActivity.catParentName)
                intent.putExtra("productNameSearch", this@ProductsActivity.productName)
                intent.putExtra("minPriceSearch", this@ProductsActivity.priceFrom)
                intent.putExtra("maxPriceSearch", this@ProductsActivity.priceTo)
                startActivity(intent)
            }
        })
    }

    fun passingParamAndCallingGetProducts() {

        // Every call rereads the extras through !!, so the launching intent must carry all five
        // keys as non-null strings, or this throws a NullPointerException.
        catId = intent.extras!!.getString("catId")!!
        catName = intent.extras!!.getString("catName")!!
        priceFrom = intent.extras!!.getString("minPrice")!!
        priceTo = intent.extras!!.getString("maxPrice")!!
        productName = intent.extras!!.getString("productName")!!


        // An empty catName marks a search launch, so the title shows the search-results text
        // instead of a category name.
        if (catName.length == 0) {
            findViewById<TextView>(R.id.app_toolbar_title).text = getString(R.string.searhResults)
        } else {
            findViewById<TextView>(R.id.app_toolbar_title).text = catName
        }

        var productParam = HashMap<String, String>()
        productParam["catId"] = this.catId
        productParam["orderBy"] = this.orderBy
        productParam["orderType"] = this.orderType
        productParam["priceFrom"] = this.priceFrom
        productParam["priceTo"] = this.priceTo
        productParam["ProductName"] = this.productName
        productParam["limit"] = this.perPage
        // The current counter as text, for example "2" on the request after the first page.
        productParam["page"] = this.page.toString()

        getProducts(productParam)
        // Runs after every request, so picking a sort also closes the sort panel.
        findViewById<LinearLayout>(R.id.orderByLinearLayout).visibility = View.INVISIBLE
    }

    fun setControlsAction() {
        // Toggles the sort panel between visible and invisible.
        findViewById<ImageButton>(R.id.orderByImageButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<LinearLayout>(R.id.orderByLinearLayout).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.orderByLinearLayout).visibility = View.INVISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.orderByLinearLayout).visibility = View.VISIBLE
                }
            }
        })

        // Each sort button sets orderBy and orderType, goes back to page 1 with a new list, and
        // reloads. Newest and oldest sort by serv_created_at DESC and ASC; the price buttons sort
        // by serv_price ASC and DESC.
        findViewById<TextView>(R.id.newestTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ProductsActivity.orderBy = "serv_created_at"
                this@ProductsActivity.orderType = "DESC"
                this@ProductsActivity.page = 1
                this@ProductsActivity.productList = ArrayList<ProductModel.Return>()
                passingParamAndCallingGetProducts()
            }
        })

        findViewById<TextView>(R.id.oldestTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ProductsActivity.orderBy = "serv_created_at"
                this@ProductsActivity.orderType = "ASC"
                this@ProductsActivity.page = 1
                this@ProductsActivity.productList = ArrayList<ProductModel.Return>()
                passingParamAndCallingGetProducts()
            }
        })

        findViewById<TextView>(R.id.lowPriceTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ProductsActivity.orderBy = "serv_price"
                this@ProductsActivity.orderType = "ASC"
                this@ProductsActivity.page = 1
                this@ProductsActivity.productList = ArrayList<ProductModel.Return>()
                passingParamAndCallingGetProducts()
            }
        })

        findViewById<TextView>(R.id.highPriceTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ProductsActivity.orderBy = "serv_price"
                this@ProductsActivity.orderType = "DESC"
                this@ProductsActivity.page = 1
                this@ProductsActivity.productList = ArrayList<ProductModel.Return>()
                passingParamAndCallingGetProducts()
            }
        })
    }


    fun getProducts(productParam: HashMap<String, String>) {

        // Set before the call is enqueued, so a scroll event arriving before the reply cannot
        // start a second request.
        loadingPage = true
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getProducts(AppConstants().ACCESS_KEY_VAL,
                AppConstants().ACCESS_PASSWORD_VAL,
                productParam).enqueue(object : Callback<ProductModel> {

            override fun onResponse(call: Call<ProductModel>, response: Response<ProductModel>) {
                Log.i("ProductParam",productParam.toString())
                // Cleared before the success checks, so an HTTP error also lets the next scroll
                // retry.
                loadingPage = false
                if (response.isSuccessful) {
                    // The body's own status is tested, separately from the HTTP status. Any other
                    // value replaces the list with the empty view, even when earlier pages were
                    // shown.
                    if (response.body()!!.status == 200) {

                        rv__list_products.visibility = View.VISIBLE
                        findViewById<View>(R.id.emptyView).visibility = View.GONE

                        // Items are appended in the order the server returns them, after those of
                        // earlier pages.
                        for (j in 0 until (response.body()!!.`return`.size)) {
                            productList.add(response.body()!!.`return`[j])
                        }
                        // A fresh adapter is set over a new list's first page; a further page only
                        // refreshes it, so the list keeps its scroll position.
                        if (page == 1) rv__list_products.adapter = ProductAdapter(productList, this@ProductsActivity)
                        else rv__list_products.adapter!!.notifyDataSetChanged()
                        // Shows the server's count, not productList.size, so it can exceed the
                        // number of items loaded so far.
                        findViewById<TextView>(R.id.numberOfResults).text = response.body()!!.count.toString() + "  " + getString(R.string.product)
                        // The search button sends these values from the first item of the most
                        // recent page to SearchActivity; an empty page keeps the earlier ones.
                        response.body()!!.`return`.firstOrNull()?.let {
                            catParentId = it.serv_cat_id.toString()
                            catParentName = it.cat_name
                        }
                        maxPage = response.body()!!.total_pages
                        // Advanced only after a page arrives with body status 200, so a failed
                        // page is asked for again on the next scroll.
                        page += 1
                    } else {
                        rv__list_products.visibility = View.GONE
                        findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.emptyImageView).setImageResource(R.drawable.product)
                        findViewById<TextView>(R.id.emptyTextView).text = getString(R.string.noProducts)
                    }

                    hideProgressDialog()
                    if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false
                }
            }

            override fun onFailure(call: Call<ProductModel>, t: Throwable) {
                loadingPage = false
                // A failure whose message contains "IllegalStateException" shows the
                // empty-products view. Any other failure, one with no message too, shows a toast
                // and leaves the current list unchanged.
                if (t.message.orEmpty().contains("IllegalStateException")) {
                    rv__list_products.visibility = View.GONE
                    findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.emptyImageView).setImageResource(R.drawable.product)
                    findViewById<TextView>(R.id.emptyTextView).text = getString(R.string.noProducts)
                } else {
                    Toast.makeText(this@ProductsActivity, getString(R.string.login_error), Toast.LENGTH_SHORT).show()
                }

                hideProgressDialog()
                if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false

            }
        })
    }

    fun setAdBanner() {
        // Initializes the ads SDK with the app id from resources before each banner request.
        MobileAds.initialize(this, getString(R.string.app_id))
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.googleAdsView).loadAd(adRequest)
    }

    /**
     * Asks the server whether ads are enabled. The banner is loaded only on a positive answer;
     * either outcome dismisses the progress dialog.
     */
    fun checkAdStatus() {
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getAdsStatus(AppConstants().ACCESS_KEY_VAL,
                AppConstants().ACCESS_PASSWORD_VAL).enqueue(object : Callback<AdStatusModel> {

            override fun onResponse(call: Call<AdStatusModel>, response: Response<AdStatusModel>) {
                // The banner is loaded and shown only when the server returns exactly "on"; an
                // HTTP error has no body.
                if ( response.body()?.`return` == "on" ) {
                    setAdBanner()
                    findViewById<AdView>(R.id.googleAdsView).visibility = View.VISIBLE
                }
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
        // The null check covers a callback that fires before showProgressDialog has ever run.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }
}
