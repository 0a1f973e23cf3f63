/*
 * Robolectric tests of browsing products. They cover the path from home through sub-categories to
 * a product list; the list's rows, count and ads banner; its four sort orders; paging on scroll;
 * the HTTP error and empty cases; the details screen; and the search screen that filters a list
 * and can be reopened from it. Lists are launched directly with the extras the list screen reads,
 * or reached through earlier screens with launchNext. ApiServer's data or httpStatus is changed
 * before a launch to shape the answers.
 */
package com.beldetia.ts3era

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import apistub.ApiServer
import com.beldetia.ts3era.ui.activites.Categories.CategoriesActivity
import com.beldetia.ts3era.ui.activites.ProductsActivity.ProductsActivity
import com.beldetia.ts3era.ui.activites.ProductsDetails.ProductDetails
import com.beldetia.ts3era.ui.activites.ProductsDetails.ProductImagesViewPager
import com.beldetia.ts3era.ui.activites.SearchActivity.SearchActivity
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.google.android.gms.ads.AdView
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CatalogueTest : AppTest() {

    private fun productsOf(catId: String, catName: String): ProductsActivity {
        // All five extras are given; the empty name and prices ask for no filter beyond the
        // category.
        val intent = Intent(context, ProductsActivity::class.java)
            .putExtra("catId", catId).putExtra("catName", catName)
            .putExtra("productName", "").putExtra("minPrice", "").putExtra("maxPrice", "")
        return launch(ProductsActivity::class.java, intent)
    }

    private fun list(products: ProductsActivity): RecyclerView {
        return products.findViewById(R.id.rv__list_products)
    }

    /** The names of the products the list holds, shown or further down. */
    private fun names(products: ProductsActivity): List<String> {
        // Reads the activity's productList instead of the RecyclerView, so rows not yet laid out
        // count too.
        return products.productList.map { it.serv_name }
    }

    @Test
    fun browsingGoesThroughSubCategoriesToProducts() {
        val home = launch(MainActivity::class.java)
        val homeList = home.findViewById<RecyclerView>(R.id.list_home_categories)
        // The three top-level categories have to arrive before a row can be tapped.
        waitUntil { homeList.childCount == 3 }
        tapRow(homeList, "Mobiles")
        val categories = launchNext(home) as CategoriesActivity
        val subList = categories.findViewById<RecyclerView>(R.id.list_Categories_recycle_view)
        waitUntil { subList.childCount == 2 }
        assertEquals(listOf(listOf("Samsung"), listOf("Apple")), rows(subList))
        // The sub-category screen's title is the tapped category's name.
        assertEquals("Mobiles", categories.findViewById<TextView>(R.id.app_toolbar_title).text)

        tapRow(subList, "Samsung")
        val products = launchNext(categories) as ProductsActivity
        waitUntil { list(products).childCount == 2 }
        assertEquals(listOf("Galaxy S10", "Galaxy A50"), names(products))
    }

    @Test
    fun productListShowsEachProductAndTheCount() {
        val products = productsOf("1", "Mobiles")
        waitUntil { list(products).childCount >= 2 }
        assertEquals("Mobiles", products.findViewById<TextView>(R.id.app_toolbar_title).text)
        // The count covers every product in the category, more than the two rows checked below;
        // the label puts two spaces between number and word.
        assertEquals("3  products", products.findViewById<TextView>(R.id.numberOfResults).text)
        assertEquals(listOf("Galaxy S10", "9500", "2026-12-01"), rows(list(products))[0])
        // a price range shows both ends
        assertEquals(listOf("Galaxy A50", "4200 : 4600", "2026-12-02"), rows(list(products))[1])
        val row = list(products).getChildAt(0)
        assertEquals(4f, row.findViewById<android.widget.RatingBar>(R.id.ratingBar).rating)
        // The heart's tag holds its drawable id, gray for a product that is not a favorite, since
        // AppTest empties the favorites.
        assertEquals(R.drawable.gray_heart, row.findViewById<ImageButton>(R.id.favImageButton).tag)
        assertEquals(View.VISIBLE, products.findViewById<AdView>(R.id.googleAdsView).visibility)
    }

    @Test
    fun eachSortChoiceReloadsFromTheFirstPageInItsOrder() {
        // An empty catId lists all five products across categories.
        val products = productsOf("", "All")
        waitUntil { names(products).size == 5 }
        val orders = mapOf(
            R.id.newestTextView to listOf("MacBook Air", "Galaxy A50", "Galaxy S10", "iPhone XR", "ThinkPad T480"),
            R.id.oldestTextView to listOf("ThinkPad T480", "iPhone XR", "Galaxy S10", "Galaxy A50", "MacBook Air"),
            R.id.lowPriceTextView to listOf("Galaxy A50", "Galaxy S10", "iPhone XR", "ThinkPad T480", "MacBook Air"),
            R.id.highPriceTextView to listOf("MacBook Air", "ThinkPad T480", "iPhone XR", "Galaxy S10", "Galaxy A50"))
        for ((choice, expected) in orders) {
            // Each round reopens the sort panel, because choosing an order hides it again.
            products.findViewById<View>(R.id.orderByImageButton).performClick()
            assertEquals(View.VISIBLE, products.findViewById<View>(R.id.orderByLinearLayout).visibility)
            products.findViewById<View>(choice).performClick()
            waitUntil { names(products) == expected }
            assertEquals(View.INVISIBLE, products.findViewById<View>(R.id.orderByLinearLayout).visibility)
            // page is 2 after every choice, so a sort restarts from the first page and then points
            // at the next one.
            assertEquals(2, products.page)
        }
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageUntilTheLast() {
        // 55 changed copies of row 3 give Laptops 57 products, more than the 50 the first page
        // brings.
        addCopies("products", 3, 55) { i ->
            addProperty("serv_id", 1000 + i)
            addProperty("serv_name", "Laptop $i")
        }
        val products = productsOf("2", "Laptops")
        waitUntil { products.productList.size == 50 }
        assertEquals("57  products", products.findViewById<TextView>(R.id.numberOfResults).text)
        // the end is reached twice before the next page arrives, which asks for it once
        reachTheEndTwice(list(products), 49) { products.productList.size >= 57 }
        // All 57 arrive with one extra request: page moves from 2 to 3 only once, though the end
        // was reached twice.
        assertEquals(57, products.productList.size)
        assertEquals(3, products.page)
        // the list stays where it was scrolled to
        assertTrue((list(products).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
        // Scrolling to the last row when no page is left must not add rows.
        list(products).smoothScrollToPosition(56)
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)) }
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(57, products.productList.size)
    }

    @Test
    fun anHttpErrorLeavesTheProductListAndTheSearchOpen() {
        // From here every API answer fails with HTTP 500.
        ApiServer.httpStatus = 500
        val products = productsOf("1", "Mobiles")
        waitUntil { !progressShowing() }
        // With no product answer the ads banner stays hidden.
        assertEquals(View.GONE, products.findViewById<AdView>(R.id.googleAdsView).visibility)
        tapMenu(products, R.id.nav_search)
        val search = launchNext(products) as SearchActivity
        Thread.sleep(300)
        waitUntil { true }
        // the range keeps its own bounds
        assertEquals("500.0", search.findViewById<TextView>(R.id.maxValueTextView).text.toString())
    }

    @Test
    fun noProductsShowsTheEmptyViewAndAdsOffHideTheBanner() {
        // Setting adsStatus to off in the server's data is what hides the banner here.
        ApiServer.data.add("adsStatus", JsonPrimitive("off"))
        val products = productsOf("3", "Home appliances")
        waitUntil { products.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        assertEquals("No products", products.findViewById<TextView>(R.id.emptyTextView).text)
        // An empty answer hides the list and shows the empty view in its place.
        assertEquals(View.GONE, list(products).visibility)
        assertEquals(View.GONE, products.findViewById<AdView>(R.id.googleAdsView).visibility)
    }

    @Test
    fun detailsShowTheTappedProduct() {
        val products = productsOf("1", "Mobiles")
        waitUntil { list(products).childCount >= 2 }
        tapRow(list(products), "Galaxy S10")
        val details = launchNext(products) as ProductDetails
        // The tapped product's two image URLs become two pages.
        assertEquals(2, details.findViewById<ProductImagesViewPager>(R.id.productItemImageView).adapter!!.count)
        val texts = shownTexts(details)
        assertTrue(texts.toString(), texts.containsAll(listOf("Product details", "Galaxy S10", "Mobiles", "9500", "2026-12-01",
            "2 reviews", "A phone with a 6.1 inch screen.")))

        // The product list is still there to tap again after details were opened from it.
        tapRow(list(products), "Galaxy A50")
        val other = launchNext(products) as ProductDetails
        // With no reviews and no description, the details show a zero count and a fallback text,
        // and a price range shows both ends.
        assertTrue(shownTexts(other).containsAll(listOf("4200 : 4600", "0 reviews", "No description for this product")))
    }

    @Test
    fun searchFiltersTheProductListByCategoryNameAndPrice() {
        val home = launch(MainActivity::class.java)
        waitUntil { home.findViewById<RecyclerView>(R.id.list_home_categories).childCount == 3 }
        tapMenu(home, R.id.nav_search)
        val search = launchNext(home) as SearchActivity
        val spinner = search.findViewById<Spinner>(R.id.categorySpinner)
        // The spinner's categories come from the cache that home filled, so home loads first; the
        // max label reaching 21000 shows the price range answer came in.
        waitUntil { search.findViewById<TextView>(R.id.maxValueTextView).text == "21000" }
        assertEquals(listOf("Choose a category", "Mobiles", "Laptops", "Home appliances"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        assertEquals("100.0", search.findViewById<TextView>(R.id.minValueTextView).text.toString())
        spinner.setSelection(1)
        // Position 0 is the hint, so selecting position 1 sets catId to the first category's id.
        waitUntil { search.catId == "1" }
        search.findViewById<TextView>(R.id.productNameEditText).text = "GALAXY"
        // dragging the high thumb (at 500 of 21000) to a quarter of the range
        val range = search.findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar)
        // The thumb's x is its value's share of the bar's width, 500/21000 of it here.
        val from = range.width * 500f / 21000f
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to range.width / 8f, MotionEvent.ACTION_UP to range.width / 4f)) {
            range.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, range.height / 2f, 0))
        }
        val high = search.findViewById<TextView>(R.id.maxValueTextView).text.toString()
        // The new maximum lies between the two phones' prices, so the case-insensitive name and
        // the price together leave only the cheaper one.
        assertTrue(high, high.toFloat() in 4200f..9500f)
        search.findViewById<View>(R.id.searchButton).performClick()

        val results = launchNext(search) as ProductsActivity
        waitUntil { list(results).childCount == 1 }
        assertEquals("Search results", results.findViewById<TextView>(R.id.app_toolbar_title).text)
        assertEquals(listOf("Galaxy A50"), names(results))

        // the list's search button opens the search again on the list's category and name
        results.findViewById<View>(R.id.app_toolbar_search_button).performClick()
        val again = launchNext(results) as SearchActivity
        waitUntil { again.findViewById<TextView>(R.id.maxValueTextView).text.isNotEmpty() }
        // The reopened search restores the spinner, catId and name text from the results list.
        assertEquals("Mobiles", again.findViewById<Spinner>(R.id.categorySpinner).selectedItem)
        assertEquals("1", again.catId)
        assertEquals("GALAXY", again.findViewById<TextView>(R.id.productNameEditText).text.toString())
    }
}
