/*
 * Loads the stored favorite product ids, joins them into one comma-separated productIds parameter
 * and asks BaseApi.getProducts for those products, listing them with a result count. onCreate runs
 * the steps in a fixed order: layout, toolbar, reading ids, then the request, so favoritesList is
 * filled before passingParamAndCallingGetProducts reads it. An empty id list sends no request and
 * shows the empty view instead. The Retrofit callback either fills a FavoriteAdapter or falls back
 * to that same empty view or a toast. A progress dialog covers the request and is dismissed in
 * both callbacks, and at the end of onCreate the locale and layout direction are set to Arabic.
 */
package com.beldetia.ts3era.ui.activites.FavoritesActivity

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.Toast

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.ProductModel
import com.beldetia.ts3era.data.models.Realm.FavoriteCRUD
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3eraApp.R

import io.realm.Realm

import java.util.Locale

import kotlinx.android.synthetic.main.activity_favorites.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class FavoritesActivity : AppCompatActivity() {


    /**
     * Set by showProgressDialog and stays null until the first request, so hideProgressDialog
     * checks it before dismissing.
     */
    private var mProgressDialog: ProgressDialog? = null
    private var mBaseApi: BaseApi? = null
    lateinit var realm: Realm
    /**
     * Starts empty and is replaced in onCreate by the ids read through FavoriteCRUD.
     */
    var favoritesList: ArrayList<Long> = ArrayList()

    /**
     * Wrapping the base context with CalligraphyContextWrapper lets the Calligraphy library apply
     * its fonts to views this activity inflates.
     */
    override fun attachBaseContext(newBase: Context){
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorites)
        setToolbar()
        // Must run before passingParamAndCallingGetProducts, which builds the request from this
        // list.
        favoritesList = FavoriteCRUD().getFavoritesIds()
        passingParamAndCallingGetProducts()
        setLocale("ar")
    }

    fun setToolbar() {
        // Show/hide the activity title.
        setTitle(R.string.emptyString)

        app_toolbar_title.setText(getString(R.string.favorites))

        //toolbar back button
        app_toolbar_back_button.visibility = View.VISIBLE
        // The visible back button behaves like the system back action.
        app_toolbar_back_button.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Builds a map with the single key productIds and either shows the empty state or hands the
     * map to getProducts.
     */
    fun passingParamAndCallingGetProducts(){
        val productIds = HashMap<String, String>()
        // comma-separated ids without brackets or spaces
        val favoritesIds = favoritesList.toString()
                .replace("[","")
                .replace("]","")
                .replace(", ",",")
        // Example: ids [12, 7] give "[12, 7]" from toString and "12,7" after the three
        // replacements.
        Log.i("productIds" , favoritesIds)
        productIds.put("productIds", favoritesIds)
        // An empty list would yield "" after the replacements, so no request is sent and the empty
        // view gets the favourite image and the noFavorites text.
        if(favoritesList.size == 0){
            rv__list_favorites.visibility = View.GONE
            favoriteEmptyView.visibility = View.VISIBLE
            emptyImageView.setImageResource(R.drawable.favourite)
            emptyTextView.text = getString(R.string.noFavorites)
        }
        else{
            getProducts(productIds)
        }
    }

    /**
     * Sets the list's layout manager, shows the progress dialog and sends the request
     * asynchronously; Retrofit on Android delivers these callbacks on the main thread, which lets
     * them change views directly.
     */
    fun getProducts( productParam: HashMap<String, String> ){

            rv__list_favorites.layoutManager = LinearLayoutManager(this)
            showProgressDialog()
            mBaseApi = RetrofitClient.getBaseApi()
            mBaseApi!!.getProducts(
                    AppConstants().ACCESS_KEY_VAL,
                    AppConstants().ACCESS_PASSWORD_VAL,
                    productParam)
                    .enqueue(object : Callback<ProductModel> {
                        override fun onFailure(call: Call<ProductModel>, t: Throwable) {
                            Log.e("ProductActivityError", t.message.orEmpty())
                            // A failure whose message mentions IllegalStateException shows the
                            // empty favorites view, and any other failure, one with no message
                            // too, shows a toast.
                            if (t.message.orEmpty().contains("IllegalStateException")) {
                                rv__list_favorites.visibility = View.GONE
                                favoriteEmptyView.visibility = View.VISIBLE
                                emptyImageView.setImageResource(R.drawable.favourite)
                                emptyTextView.text = getString(R.string.noFavorites)
                            }
                            else{
                                Toast.makeText(this@FavoritesActivity, getString(R.string.login_error), Toast.LENGTH_SHORT).show()
                            }
                            hideProgressDialog()
                        }
                        // Only a successful HTTP response whose body status is 200 shows the list;
                        // any other body status shows the empty view, and an unsuccessful HTTP
                        // response leaves the views as they are.
                        override fun onResponse(call: Call<ProductModel>, response: Response<ProductModel>) {
                            if (response.isSuccessful) {
                                //Your request to api is succeed, we can use our response.

                                if (response.body()!!.status == 200 ) {
                                    rv__list_favorites.visibility = View.VISIBLE
                                    favoriteEmptyView.visibility = View.GONE
                                    // toMutableList hands the adapter a new list built from the
                                    // returned products.
                                    rv__list_favorites.adapter = FavoriteAdapter(response.body()!!.`return`.toMutableList(),
                                            this@FavoritesActivity)
                                    // The count comes from the server's count field, not the list
                                    // size; a count of 3 gives "3", two spaces, then the product
                                    // string.
                                    numberOfResultsFav.text = (response.body()!!.count.toString() + "  " + getString(R.string.product))

                                } else {
                                    rv__list_favorites.visibility = View.GONE
                                    favoriteEmptyView.visibility = View.VISIBLE
                                    emptyImageView.setImageResource(R.drawable.favourite)
                                    emptyTextView.text = getString(R.string.noFavorites)
                                }
                            }
                            // Reached on every response, successful or not, so the dialog does not
                            // stay open.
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

    /**
     * Builds a Locale from the language code, sets it and its layout direction on the shared
     * resources configuration, then applies it with the current display metrics. For "ar" the
     * layout direction is right-to-left.
     */
    fun setLocale(lang: String) {

        val myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration

        conf.setLayoutDirection(myLocale)

        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
    }


}
