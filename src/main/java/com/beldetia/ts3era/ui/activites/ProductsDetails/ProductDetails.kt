/*
 * Shows the details of one product passed in by the launching intent and lets the user mark it as
 * a favorite or open its reviews. onCreate reads the product first, and both setData and onRestart
 * depend on it. setData fills the views and wires the click listeners. The heart icon's tag
 * mirrors the favorite state kept through FavoriteCRUD. When the user comes back to this screen,
 * onRestart replaces the review count and rating with values saved under "reviewInfo", but only if
 * they belong to this product. The Realm instance opened in onCreate is closed in onDestroy.
 */
package com.beldetia.ts3era.ui.activites.ProductsDetails

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.beldetia.ts3era.data.models.ProductModel
import com.beldetia.ts3era.data.models.Realm.FavoriteCRUD
import com.beldetia.ts3era.ui.activites.ListReviews.ReviewsActivity
import com.beldetia.ts3eraApp.R
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_product_details.*
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class ProductDetails : AppCompatActivity() {


  var favoritesList = ArrayList<Long>()

  lateinit var productObject: ProductModel.Return

  lateinit var realm: Realm

  /**
   * Wraps the base context with Calligraphy so that its font handling applies to every view
   * inflated here.
   */
  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
  }

  override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_product_details)
    initActivity()
    // The launching intent must carry a ProductModel.Return under "productObject". If it is
    // missing or of another type, the cast throws and the screen never opens.
    productObject = intent.extras!!.getSerializable("productObject") as ProductModel.Return
    setData()
    // This instance stays open for the whole life of the activity and is released in onDestroy.
    realm = Realm.getDefaultInstance()

    favoritesList = FavoriteCRUD().getFavoritesIds()

  }

  override fun onDestroy() {
    realm.close()
    super.onDestroy()
  }



  fun initActivity() {
    setTitle(R.string.emptyString)
    app_toolbar_title.text = getString(R.string.productDetails)
    app_toolbar_back_button.visibility = View.VISIBLE
    app_toolbar_back_button.setOnClickListener {
      // Calls the superclass back behaviour, so the toolbar button acts the same as the system
      // back key.
      super.onBackPressed()
    }
  }

  override fun onRestart() {
    super.onRestart()

    // These values are written outside this class. The default "" for every key means that a key
    // which was never stored can never match a real id.
    val dataShared: SharedPreferences = getSharedPreferences("reviewInfo", Context.MODE_PRIVATE)
    val reviewCount: String? = dataShared.getString("reviewCount", "")
    val productRate: String? = dataShared.getString("productRate", "")
    val productId: String? = dataShared.getString("productId", "")
    // Compares ids as strings, so a stored "42" matches a serv_id of 42.
    if (productId == productObject.serv_id.toString()) {

        // An empty count means nothing was stored, so the count from the intent's product is
        // restored.
        if (!reviewCount.isNullOrEmpty()) {
          numOfReview.text = reviewCount + " " + getString(R.string.review)
        } else {
          numOfReview.text = (productObject.review_num.toString()) + " " + getString(R.string.review)

      }
      // A stored rate must parse as a float, for example "3.5" becomes 3.5.
      if (productRate!!.isNotEmpty()) {
        ratingBar.rating = productRate.toFloat()
      } else {
        ratingBar.rating = productObject.rate
      }
    }
  }



  fun setData() {
    // A serv_price_to of "0" means a single price. Otherwise a range is shown, for example "100 :
    // 200".
    val productPrice = if (productObject.serv_price_to == "0") {
      productObject.serv_price
    } else {
      productObject.serv_price + " : " + productObject.serv_price_to

    }
    productPriceTextView.text = productPrice

    productItemImageView.setItems(productObject.other_images)
    productItemNameTextView.text = productObject.serv_name
    categoryTextView.text = productObject.cat_name
    dynamicLastUpdateItem.text = productObject.last_update
    ratingBar.rating = productObject.rate
    numOfReview.text = (productObject.review_num.toString()) + " " + getString(R.string.review)
    // An empty description is replaced by the emptyDec placeholder text.
    if (productObject.serv_description == "") {
      dynamicDecTextView.text = getString(R.string.emptyDec)
    } else {
      dynamicDecTextView.text = productObject.serv_description
    }

    Log.i("ProductInFav", (FavoriteCRUD().getProductWithId(productObject.serv_id)).size.toString())
    // If FavoriteCRUD holds no rows for this id, the product is not a favorite and the gray heart
    // is shown.
    if (FavoriteCRUD().getProductWithId(productObject.serv_id).size == 0) {
      favProductIcon.setImageResource(R.drawable.gray_heart)
      favProductIcon.tag = R.drawable.gray_heart
    } else {
      favProductIcon.setImageResource(R.drawable.red_heart)
      favProductIcon.tag = R.drawable.red_heart
    }

    numOfReview.setOnClickListener {

      goToReviews(productObject.serv_id.toString())
    }

    moreReviewImageButton.setOnClickListener {
      goToReviews(productObject.serv_id.toString())


    }


    // The icon's tag holds the drawable currently shown, i.e. the favorite state
    favProductIcon.setOnClickListener {

      // A red heart removes the favorite and turns the icon gray. A gray heart adds the favorite
      // and turns it red. Any other tag changes nothing.
      if (favProductIcon.tag == R.drawable.red_heart) {
        FavoriteCRUD().deleteProductId(productObject.serv_id, this)

        favProductIcon.setImageResource(R.drawable.gray_heart)
        favProductIcon.tag = R.drawable.gray_heart
      } else {
        if (favProductIcon.tag == R.drawable.gray_heart) {
          FavoriteCRUD().addToFav(productObject, this)


          favProductIcon.setImageResource(R.drawable.red_heart)
          favProductIcon.tag = R.drawable.red_heart

        }
      }
    }

  }


  /**
   * Passes the product id as a String extra named "productId" to ReviewsActivity.
   */
  fun goToReviews(productId: String) {
    val intent = Intent(this@ProductDetails, ReviewsActivity::class.java)
    intent.putExtra("productId", productId)
    startActivity(intent)
  }

}
