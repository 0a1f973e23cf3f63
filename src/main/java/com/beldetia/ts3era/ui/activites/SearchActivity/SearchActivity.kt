/*
 * Builds a search form for a category, a product name and a price range, then opens
 * ProductsActivity with those values. onCreate wires the seekbar and button listeners, starts an
 * asynchronous max-price request, then fills the category spinner from stored categories and
 * preselects the one passed in the launching intent. catId is shared state: it is seeded from the
 * intent, replaced whenever a spinner item is picked and read when the search button is clicked.
 * The two price text views are written by the seekbar listener and by the max-price response, and
 * the button sends their current text.
 */
package com.beldetia.ts3era.ui.activites.SearchActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.data.models.MaxPriceModel
import com.beldetia.ts3era.data.models.Realm.CategoryCRUD
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.ui.activites.ProductsActivity.ProductsActivity
import com.beldetia.ts3eraApp.R

import kotlinx.android.synthetic.main.activity_search.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class SearchActivity : AppCompatActivity() {
    private var mBaseApi: BaseApi? = null
    var catId = ""
    var catName = ""
    var productName = ""
    var priceFrom = ""
    var priceTo = ""

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
     * activity.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setPriceRange()
        setToolbar()
        setButtonAction()
        getMaxPrice()
        setDataToSpinner()

        AppConstants().setLocale("ar", this)
        rangeSeekbar
            .setMinStartValue(100f)
            .setMaxStartValue(500f)
            .apply()
    }

    fun setToolbar() {
        setTitle(R.string.emptyString)
        app_toolbar_title.text = getString(R.string.search)
        app_toolbar_back_button.visibility = View.VISIBLE
        app_toolbar_back_button.setOnClickListener { super.onBackPressed() }
    }

    fun setDataToSpinner() {
        // Each of these five extras must be present, because assigning a missing value to these
        // non-null properties throws.
        catId = intent.extras.getString("catIdSearch")
        catName = intent.extras.getString("catNameSearch")
        productName = intent.extras.getString("productNameSearch")
        priceFrom = intent.extras.getString("minPriceSearch")
        priceTo = intent.extras.getString("maxPriceSearch")

        // [0] holds category ids, [1] holds category names
        var categoriesArray = CategoryCRUD().getCategories()
        Log.i("catIdCatName", catId)
        Log.i("fromSppiner", categoriesArray.get(0).indexOf(catId).toString())
        categorySpinner.setSelection(categoriesArray.get(0).indexOf(catId))
        // A placeholder is inserted at index 0 of both lists so that names and ids stay aligned;
        // picking it sets catId to the empty string. For example, an id at index 2 moves to index
        // 3, next to its name, which also moves to 3.
        categoriesArray.get(1).add(0, getString(R.string.categoryItem))
        categoriesArray.get(0).add(0, "")

        categorySpinner.adapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            categoriesArray.get(1)
        )

        // With an empty catId nothing is preselected, and the passed product name is not restored
        // either.
        if (!catId.isEmpty()) {
            var position: Int = -1
            for (i in 0..categoriesArray.get(0).size - 1) {
                if (categoriesArray.get(0).get(i) == catId) {
                    position = i
                    break
                }
            }
            categorySpinner.setSelection(position, true)
            if (!productName.isEmpty()) {
                productNameEditText.setText(productName)
            }
        }

        categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes the adapter's name list, so it maps to the id at the same index in
                // the id list.
                catId = categoriesArray.get(0).get(position)
            }

        }
    }

    fun setButtonAction() {
        searchButton.setOnClickListener {
            var intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("productName", productNameEditText.text.toString())
            // These values are CharSequence extras, unlike the String extras beside them, so the
            // receiving screen must read them as such.
            intent.putExtra("minPrice", minValueTextView.text)
            intent.putExtra("maxPrice", maxValueTextView.text)
            intent.putExtra("catId", catId)
            intent.putExtra("catName", "")
            startActivity(intent)
        }
    }

    fun setPriceRange() {
        // This listener keeps both text views in step with the thumbs, and the search button reads
        // those views.
        rangeSeekbar.setOnRangeSeekbarChangeListener { minValue, maxValue ->
            minValueTextView.text = minValue.toString()
            maxValueTextView.text = maxValue.toString()
        }
        rangeSeekbar.setOnRangeSeekbarFinalValueListener { minValue, maxValue ->
            Log.d("CRS=>", minValue.toString() + " : " + maxValue.toString())
        }
    }

    fun getMaxPrice() {
        mBaseApi = RetrofitClient.getBaseApi()
        mBaseApi!!.getMaxPrice(AppConstants().ACCESS_KEY_VAL, AppConstants().ACCESS_PASSWORD_VAL)
            .enqueue(object : Callback<MaxPriceModel> {
                override fun onFailure(call: Call<MaxPriceModel>, t: Throwable) {
                    Log.e("ErrorMaxPrice", t.message.orEmpty())
                }

                override fun onResponse(call: Call<MaxPriceModel>, response: Response<MaxPriceModel>) {
                    // An HTTP error has no body and leaves the range as it is.
                    Log.i("MaxPriceStatus", response.body()?.status.toString())
                    // The check is against the status field in the response body, not the HTTP
                    // code; a null body compares unequal and is skipped.
                    if (response.body()?.status == 200) {
                        // The returned value is a string; toFloat throws NumberFormatException if
                        // it is not numeric. The text view is given the raw string, not the
                        // converted float.
                        rangeSeekbar.setMaxValue(response.body()!!.`return`.toFloat())
                        maxValueTextView.text = response.body()!!.`return`
                    }
                }
            })
    }
}
