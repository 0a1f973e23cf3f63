/*
 * Displays one news item handed over in the launching intent, then asks the server to count a view
 * and, on success, shows the count raised by one. onCreate runs the steps in a fixed order:
 * initActivity assigns newsObject, which both showNewsDetails and increaseNewsViews read, so
 * moving either call ahead of it throws on the uninitialized lateinit property. The view request
 * runs asynchronously through Retrofit, and its callback updates the same TextView that
 * showNewsDetails filled.
 */
package com.beldetia.ts3era.ui.activites.NewsDetails

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.data.models.NewsIncrementViewModel
import com.beldetia.ts3era.data.models.NewsModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3eraApp.R
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_news_detials.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class NewsDetialsActivity : AppCompatActivity() {

    /**
     * Assigned only in initActivity from the intent extra, so it holds the list's copy of the
     * item, including its view count at the time the list was loaded.
     */
    lateinit var newsObject : NewsModel.Return
    private var mBaseApi: BaseApi? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detials)
        initActivity()
        showNewsDetails()
        increaseNewsViews(newsObject.news_id.toString())
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    fun initActivity() {
        // Requires the intent to carry a serializable NewsModel.Return under the "newsObject" key,
        // as NewsItemAdapter puts it; a missing extra or another type fails here.
        newsObject = intent.extras.getSerializable("newsObject") as NewsModel.Return
        // The system title is blanked so that only the custom toolbar title set below is shown.
        setTitle(R.string.emptyString)
        findViewById<TextView>(R.id.app_toolbar_title).text = getString(R.string.newsDetails)
        val backButton = findViewById<ImageButton>(R.id.app_toolbar_back_button)
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener {
            super.onBackPressed()
        }
    }

    fun showNewsDetails() {
        Picasso.get().load(newsObject.imageUrl).into(newsImageView)
        newsTitle.text = newsObject.news_title
        numOfSeenTextView.text = "( ${newsObject.news_views} ${getString(R.string.seen)} )"
        newsDescription.text = newsObject.news_content
        sourceAndPeriodTextView.text = "${newsObject.source_name} . ${newsObject.created_since}"
    }



    // increase news views
    fun increaseNewsViews(newsId : String){
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.increaseNewsViews(AppConstants().ACCESS_KEY_VAL, AppConstants().ACCESS_PASSWORD_VAL,newsId)
            .enqueue(object : Callback<NewsIncrementViewModel> {
                // A failed request is ignored, so the count shown by showNewsDetails stays as it
                // is.
                override fun onFailure(call: Call<NewsIncrementViewModel>, t: Throwable) {

                }
                override fun onResponse(call: Call<NewsIncrementViewModel>, response: Response<NewsIncrementViewModel>) {
                    val body = response.body()
                    // response.body() is null for a non-successful HTTP response, and the safe
                    // call then makes the comparison false. For example, if news_views is 41, the
                    // text becomes "( 42 " followed by the seen string and " )". The count is
                    // derived locally, not read back from the server.
                    if (body?.status == 200) {
                        val newSeenViews = newsObject.news_views + 1
                        numOfSeenTextView.text = "( ${newSeenViews} ${getString(R.string.seen)} )"
                    }
                }
            })
    }


}
