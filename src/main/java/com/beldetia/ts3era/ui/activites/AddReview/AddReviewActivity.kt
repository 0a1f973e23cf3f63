/*
 * Collects a star rating and a review text for one product, checks that the user is logged in and
 * that both fields are filled, then posts them through Retrofit. onCreate reads the user id and
 * product id first, then wires up the save button and the toolbar. The click handler builds a
 * parameter map and passes it to addReview, which keeps a progress dialog open while the call
 * runs. On a 200 status, the returned count and rate are stored with the product id in the
 * "reviewInfo" preferences, and a thank-you dialog's OK button closes the screen.
 */
package com.beldetia.ts3era.ui.activites.AddReview

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.AddReviewModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.beldetia.ts3era.data.pref.PreferenceHelper
import com.beldetia.ts3era.data.pref.UserLoggedData
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R
import com.beldetia.ts3eraApp.ui.activites.Login_SignUp.LoginAndSignUpActivity

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class AddReviewActivity : AppCompatActivity() {
    private var mBaseApi: BaseApi? = null
    private var mProgressDialog: ProgressDialog? = null
    private var mPreferenceHelper: PreferenceHelper? = null
    /**
     * Set only in setData, and only while mPreferenceHelper is still null, so it stays empty if no
     * "userId" is stored.
     */
    private var userId = ""
    var productId = ""
    /**
     * This and productRate are filled only by a successful response, as strings of the returned
     * values.
     */
    var reviewCount = ""
    var productRate = ""
    /**
     * Invokes the superclass back handling, so pressing OK in basicAlert leaves this screen.
     */
    val positiveButtonClick = { dialog: DialogInterface, which: Int ->
        super@AddReviewActivity.onBackPressed()

    }

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to the views this activity
     * inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_review)
        // Must run before saveReview so that the click handler sees the loaded userId and
        // productId.
        setData()
        saveReview()
        setToolbar()
    }
    fun setToolbar(){
        setTitle(R.string.emptyString)
        val textHolder = findViewById<TextView>(R.id.app_toolbar_title)
        textHolder.text = getString(R.string.addReview)
        val backButton = findViewById<ImageButton>(R.id.app_toolbar_back_button)
        backButton.visibility = View.VISIBLE

        findViewById<ImageButton>(R.id.app_toolbar_back_button).setOnClickListener {
            onBackPressed()

        }
    }

    fun setData(){
        // Zero is the "not rated" marker that the save checks test against.
        findViewById<RatingBar>(R.id.ratingBar).rating = 0f
        if (mPreferenceHelper == null) {
            mPreferenceHelper = AppPreferenceHelper.getInstance(this)
            userId = mPreferenceHelper!!.getString("userId", "")
        }
        // Expects the launching Intent to carry a "productId" extra.
        productId = intent.extras.getString("productId")


    }
    fun saveReview(){
        findViewById<Button>(R.id.saveButton).setOnClickListener {
            val reviewContent = findViewById<EditText>(R.id.reviewContentTextView)
            Log.i("ReviewText", reviewContent.text.toString())
            if (UserLoggedData().checkIfUserIsLoggedIn(this)){
                // Sends only when the rating is non-zero and the text is non-empty, and text made
                // only of spaces counts as filled. The two checks below are independent, so an
                // empty form shows both toasts.
                if (findViewById<RatingBar>(R.id.ratingBar).rating != 0f && (findViewById<EditText>(R.id.reviewContentTextView).text.toString().length !=0)){
                    val addReviewParam = HashMap<String, String>()
                    addReviewParam["userId"] = userId
                    // The float rating is sent as its string form, so three and a half stars
                    // becomes "3.5".
                    addReviewParam["rate"] = findViewById<RatingBar>(R.id.ratingBar).rating.toString()
                    addReviewParam["review"] = findViewById<EditText>(R.id.reviewContentTextView).text.toString()
                    addReviewParam["productId"] = productId
                    Log.i("AddReviewParam", addReviewParam.toString())
                    addReview(addReviewParam)
                }
                if (findViewById<RatingBar>(R.id.ratingBar).rating == 0f){
                    toast(this, getString(R.string.pressStarts))
                }
                if (findViewById<EditText>(R.id.reviewContentTextView).text.toString().length==0){
                    toast(this, getString(R.string.reviewIsMissing))
                }

            }else{
                // For a logged-out user, one dialog button opens MainActivity and the other opens
                // the login screen; both finish this activity, so back does not return here.
                DialogUtils().showConfirmDialog(
                        this,
                        getString(R.string.LoginFirst),
                        DialogInterface.OnClickListener{dialog: DialogInterface?, which: Int ->
                            startActivity(Intent(this, MainActivity::class.java))
                            finish()
                        },
                        DialogInterface.OnClickListener { dialog, which ->
                            startActivity(Intent(this, LoginAndSignUpActivity::class.java))
                            finish()
                        })
            }
        }
    }

   fun addReview(addReviewParam: HashMap<String, String>){
       showProgressDialog()
       mBaseApi = RetrofitClient.getBaseApi()
       // The access key and password constants travel with the parameter map on every request.
       val addReviewCall = mBaseApi!!.addReview(AppConstants().ACCESS_KEY_VAL,AppConstants().ACCESS_PASSWORD_VAL, addReviewParam)
       addReviewCall.enqueue(object : Callback<AddReviewModel> {
           override fun onResponse(call: Call<AddReviewModel>, response: Response<AddReviewModel>) {
               Log.i("SendObject", response.body().toString())

               // An HTTP error has no body, and is shown like an error status.
               val addReviewResponse = response.body()
               // A missing body or any status other than 200 falls to the same error toast.
               if (addReviewResponse != null && addReviewResponse.status == 200){
                   reviewCount = addReviewResponse.Reviewscount.toString()
                   productRate = addReviewResponse.productRate.toString()
                   // commit writes synchronously, so the values are saved before the thanks dialog
                   // appears.
                   val reviewInfo: SharedPreferences = getSharedPreferences("reviewInfo", Context.MODE_PRIVATE)
                   val editor = reviewInfo.edit()
                   editor.putString("reviewCount", reviewCount)
                   editor.putString("productRate", productRate)
                   editor.putString("productId", productId)
                   Log.i("ReviewCount", reviewCount)
                   editor.commit()
                   basicAlert()
               }else{
                   toast(this@AddReviewActivity,getString(R.string.login_error))
               }
               // Runs after either branch, so the progress dialog closes on success and on an
               // error status.
               hideProgressDialog()
           }
           // Reached when the request cannot complete or the response cannot be converted; no
           // review data is stored.
           override fun onFailure(call: Call<AddReviewModel>, t: Throwable) {
               toast(this@AddReviewActivity,getString(R.string.login_error))
               Log.e("AddReviwError", t.message.orEmpty())
               hideProgressDialog()
           }
       })
   }

    protected fun showProgressDialog() {
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    protected fun hideProgressDialog() {
        // Guards against hiding before any dialog was shown; the field is not cleared, so a later
        // call dismisses the same dialog again.
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }
    fun basicAlert(){
        var builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.thanks))
        builder.setMessage(getString(R.string.reviewSent))
        // The only way out that this dialog offers is positiveButtonClick.
        builder.setPositiveButton(getString(R.string.ok), positiveButtonClick)
        builder.show()
    }
    /**
     * Shows a short toast and is used for both validation and server messages.
     */
    fun toast(context: Context, message: String){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
