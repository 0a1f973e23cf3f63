/*
 * Lists the reviews of one product, whose id must arrive in the launching Intent under
 * "productId". getReviews reads that id, shows a progress dialog and enqueues a Retrofit call. The
 * callbacks fill the RecyclerView with a ReviewItemAdapter, switch to the empty view on one kind
 * of failure or show a toast, and hide the dialog in every case. The call runs in onCreate and
 * again in onRestart, so the list is fetched anew whenever the activity returns from being
 * stopped, for example after AddReviewActivity. The add button opens that screen with the same
 * productId.
 */
package com.beldetia.ts3era.ui.activites.ListReviews

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.ReviewModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.ui.activites.AddReview.AddReviewActivity
import com.beldetia.ts3eraApp.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class ReviewsActivity : AppCompatActivity() {

    /**
     * Replaced with a fresh BaseApi on every getReviews call.
     */
    private var mBaseApi: BaseApi? = null
    /**
     * Holds only the most recent dialog. Each show overwrites it, so hide dismisses that one.
     */
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Empty until getReviews reads the Intent. The add button reads it when tapped, and by then
     * onCreate has already set it.
     */
    var productId = ""

    /**
     * Wraps the base context with Calligraphy so views inflated by this activity go through its
     * font handling.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reviews)

        // getReviews runs first because it sets productId and the layout manager before the
        // toolbar and button are wired.
        getReviews()
        setControlsActions()
        setToolBar()
    }

    override fun onRestart() {
        super.onRestart()
        getReviews()
    }

    fun setToolBar() {
        setTitle(R.string.emptyString)
        findViewById<TextView>(R.id.app_toolbar_title).text = getString(R.string.reviews)
        findViewById<ImageButton>(R.id.app_toolbar_back_button).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.app_toolbar_back_button).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                super@ReviewsActivity.onBackPressed()
            }
        } )
    }

    fun getReviews() {
        // Requires extras holding a non-null "productId", or the !! operator throws
        // NullPointerException. The value is read again from the same Intent on each call, so it
        // stays the same across restarts.
        productId = intent.extras!!.getString("productId")!!

        // Set on each call, including every refetch from onRestart.
        findViewById<RecyclerView>(R.id.rv__list_reviews).layoutManager = LinearLayoutManager(this)
        // Shown before the request, and both callbacks dismiss it.
        showProgressDialog()
        mBaseApi = RetrofitClient.getBaseApi()
        // enqueue sends the request asynchronously. On Android, Retrofit delivers the callbacks on
        // the main thread, so they can update views. Fresh AppConstants instances supply the
        // access key and password each time.
        mBaseApi!!.getAllReviews(
            AppConstants().ACCESS_KEY_VAL,
            AppConstants().ACCESS_PASSWORD_VAL,
            productId).enqueue(object :Callback<ReviewModel> {
            override fun onResponse(call: Call<ReviewModel>, response: Response<ReviewModel>) {
                Log.i("ReviewObject", response.body().toString())
                // Only an HTTP success whose body status is 200 replaces the list. Any other
                // status leaves the list and empty view as they were, though the dialog is still
                // hidden.
                if (response.isSuccessful) {
                    if (response.body()!!.status == 200) {
                        findViewById<RecyclerView>(R.id.rv__list_reviews).visibility = View.VISIBLE
                        findViewById<View>(R.id.reviewEmptyView).visibility = View.GONE
                        // A new adapter is built each time, so a refetch replaces the whole list.
                        findViewById<RecyclerView>(R.id.rv__list_reviews).adapter = ReviewItemAdapter(response.body()!!.`return`, this@ReviewsActivity)
                    }
                }
                hideProgressDialog()
            }

            override fun onFailure(call: Call<ReviewModel>, t: Throwable) {
                Log.e("ReviewsError", t.message.orEmpty())
                // A failure whose message mentions IllegalStateException is shown as the
                // no-reviews state with its own image and text. Any other failure, one with no
                // message too, shows a toast.
                if (t.message.orEmpty().contains("IllegalStateException")){
                    // The empty view's image and text are set here, so they change only on this
                    // path.
                    findViewById<ImageView>(R.id.emptyImageView).setImageResource(
                        R.drawable.review)
                    findViewById<TextView>(R.id.emptyTextView).text = getString(R.string.noReviews)
                    findViewById<RecyclerView>(R.id.rv__list_reviews).visibility = View.GONE
                    findViewById<View>(R.id.reviewEmptyView).visibility = View.VISIBLE
                } else {
                    Toast.makeText(this@ReviewsActivity, getString(R.string.login_error), Toast.LENGTH_SHORT).show()
                }
                hideProgressDialog()
            }
        })
    }


    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    protected fun hideProgressDialog() {
        // Covers a hide called before any show, when no dialog exists yet.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    fun setControlsActions() {
        findViewById<Button>(R.id.addReviewButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@ReviewsActivity, AddReviewActivity::class.java)
                // productId is read at tap time, so the add screen gets the value getReviews
                // stored.
                intent.putExtra("productId", productId)
                startActivity(intent)
            }
        })
    }
}
