/*
 * Checks favorites end to end under Robolectric: hearts tapped on the Mobiles product list, the
 * favorites screen and the heart on product details must all agree with what FavoriteCRUD has
 * stored. Every test opens the list through mobiles() and reaches a row's heart through heart().
 * The state of an icon is read from its tag, which holds a drawable id. Products and their ids
 * come from ApiServer's data, and the expected ids follow from the list's order: the second row is
 * the product whose id is 102, as the details toggle in
 * theHeartFollowsTheStoredFavoritesInTheListAndInDetails shows.
 */
package com.beldetia.ts3era

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import apistub.ApiServer
import com.beldetia.ts3era.data.models.ProductModel
import com.beldetia.ts3era.data.models.Realm.FavoriteCRUD
import com.beldetia.ts3era.ui.activites.FavoritesActivity.FavoritesActivity
import com.beldetia.ts3era.ui.activites.ProductsActivity.ProductsActivity
import com.beldetia.ts3era.ui.activites.ProductsDetails.ProductDetails
import com.beldetia.ts3eraApp.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

class FavoritesTest : AppTest() {

    /**
     * Opens the products of category 1 with no name or price filter. It waits until two rows are
     * laid out, because the tests tap rows 0 and 1 right away.
     */
    private fun mobiles(): ProductsActivity {
        val intent = Intent(context, ProductsActivity::class.java)
            .putExtra("catId", "1").putExtra("catName", "Mobiles")
            .putExtra("productName", "").putExtra("minPrice", "").putExtra("maxPrice", "")
        val products = launch(ProductsActivity::class.java, intent)
        waitUntil { products.findViewById<RecyclerView>(R.id.rv__list_products).childCount >= 2 }
        return products
    }

    /**
     * The row is a child index of the RecyclerView, which counts only the rows laid out on screen,
     * not an adapter position. This matches the product order only while the list is not scrolled.
     */
    private fun heart(products: ProductsActivity, row: Int): ImageButton {
        return products.findViewById<RecyclerView>(R.id.rv__list_products).getChildAt(row).findViewById(R.id.favImageButton)
    }

    @Test
    fun aFavoredProductIsListedOnTheFavoritesScreenAndCanBeRemovedThere() {
        val products = mobiles()
        heart(products, 0).performClick()
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast())
        // The app keeps the heart's drawable id in the view's tag, so the tag tells red from gray
        // without comparing images.
        assertEquals(R.drawable.red_heart, heart(products, 0).tag)

        tapMenu(products, R.id.nav_favorite)
        // Here the favorites screen is the one the menu tap started, while the other tests launch
        // it directly.
        val favorites = launchNext(products) as FavoritesActivity
        val list = favorites.findViewById<RecyclerView>(R.id.rv__list_favorites)
        waitUntil { list.childCount == 1 }
        assertEquals(listOf("Galaxy S10", "9500", "2026-12-01"), rows(list)[0])
        // The expected count text has two spaces, so it must match the screen's format exactly.
        assertEquals("1  products", favorites.findViewById<TextView>(R.id.numberOfResultsFav).text)

        // Removing the only favorite must switch the screen to its empty state: a count of 0, the
        // empty view shown, the list and the totals bar gone, and nothing left in the store.
        list.getChildAt(0).findViewById<View>(R.id.favImageButtonFav).performClick()
        assertEquals("0  products", favorites.findViewById<TextView>(R.id.numberOfResultsFav).text)
        assertEquals(View.VISIBLE, favorites.findViewById<View>(R.id.favoriteEmptyView).visibility)
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.GONE, favorites.findViewById<View>(R.id.totalNoRelativeLayoutFav).visibility)
        assertEquals("No favorites yet", favorites.findViewById<TextView>(R.id.emptyTextView).text)
        assertEquals(0, FavoriteCRUD().getFavoritesIds().size)
    }

    @Test
    fun removingOneOfTwoKeepsTheListAndUpdatesTheCount() {
        val products = mobiles()
        heart(products, 0).performClick()
        heart(products, 1).performClick()
        val favorites = launch(FavoritesActivity::class.java)
        val list = favorites.findViewById<RecyclerView>(R.id.rv__list_favorites)
        waitUntil { list.childCount == 2 }
        // Removing the first favorites row must leave only 102, the product of list row 1, and the
        // list must stay visible with a count of 1.
        list.getChildAt(0).findViewById<View>(R.id.favImageButtonFav).performClick()
        waitUntil { list.childCount == 1 }
        assertEquals("1  products", favorites.findViewById<TextView>(R.id.numberOfResultsFav).text)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, favorites.findViewById<View>(R.id.favoriteEmptyView).visibility)
        assertEquals(listOf(102L), FavoriteCRUD().getFavoritesIds())
    }

    /**
     * The taller screen lets the product list lay out a third row, which heart(products, 2) needs,
     * because mobiles() only waits for two rows.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    fun aFavoriteAddedAfterARemovalIsKeptBesideTheOthers() {
        val products = mobiles()
        heart(products, 0).performClick()
        heart(products, 1).performClick()
        // Row 0 is added, row 1 is added, row 0 is removed again and row 2 is added. The store
        // ends with rows 1 and 2, so the screen must list both and the count must be 2, not 3 or
        // 1.
        heart(products, 0).performClick()
        heart(products, 2).performClick()
        val favorites = launch(FavoritesActivity::class.java)
        val list = favorites.findViewById<RecyclerView>(R.id.rv__list_favorites)
        waitUntil { list.childCount == 2 }
        // The names are compared as a set, so only which products remain is asserted, not their
        // order.
        assertEquals(setOf("Galaxy A50", "iPhone XR"), rows(list).map { it[0] }.toSet())
        assertEquals("2  products", favorites.findViewById<TextView>(R.id.numberOfResultsFav).text)
    }

    @Test
    fun theHeartFollowsTheStoredFavoritesInTheListAndInDetails() {
        val stored = FavoriteCRUD()
        val products = mobiles()
        heart(products, 1).performClick()
        // A second list is opened after the tap. Its hearts must come from the store: gray for row
        // 0 and red for the stored row 1.
        val again = mobiles()
        assertEquals(R.drawable.gray_heart, heart(again, 0).tag)
        assertEquals(R.drawable.red_heart, heart(again, 1).tag)

        again.findViewById<RecyclerView>(R.id.rv__list_products).getChildAt(1).performClick()
        // The details screen opened from row 1 must show that product as favored. Its icon then
        // takes the product out of the store and puts it back.
        val details = launchNext(again) as ProductDetails
        val icon = details.findViewById<ImageView>(R.id.favProductIcon)
        assertEquals(R.drawable.red_heart, icon.tag)
        icon.performClick()
        assertEquals(R.drawable.gray_heart, icon.tag)
        assertEquals(0, stored.getFavoritesIds().size)
        icon.performClick()
        assertEquals(listOf(102L), stored.getFavoritesIds())

        // Back on the second list, the row's heart removes the product that details stored again,
        // and shows the removal toast.
        heart(again, 1).performClick()
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast())
        assertEquals(0, stored.getFavoritesIds().size)
    }

    @Test
    fun anHttpErrorClosesTheLoadingDialog() {
        // Product 0 of ApiServer's data is stored as a favorite first, so the favorites screen has
        // something to load.
        val product = Gson().fromJson(ApiServer.data.getAsJsonArray("products")[0], ProductModel.Return::class.java)
        FavoriteCRUD().addToFav(product, context)
        // With httpStatus 500, ApiServer answers every API request with a bare 500 and no body.
        // The only check is that the loading dialog goes away afterwards.
        ApiServer.httpStatus = 500
        launch(FavoritesActivity::class.java)
        waitUntil { !progressShowing() }
    }

    @Test
    fun noFavoritesShowsTheEmptyViewWithoutARequest() {
        val favorites = launch(FavoritesActivity::class.java)
        assertEquals(View.VISIBLE, favorites.findViewById<View>(R.id.favoriteEmptyView).visibility)
        assertEquals("No favorites yet", favorites.findViewById<TextView>(R.id.emptyTextView).text)
        // The list never got a layout manager, which shows the screen went straight to the empty
        // view without setting the list up for loaded data.
        assertNull(favorites.findViewById<RecyclerView>(R.id.rv__list_favorites).layoutManager)
    }
}
