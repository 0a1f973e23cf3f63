/*
 * Tests of starting the app. The launcher activity is the home screen, which shows the top-level
 * categories from ApiServer and copies them into the local category cache. A later home screen
 * replaces that cache with its own answer.
 */
package com.beldetia.ts3era

import apistub.ApiServer
import com.beldetia.ts3era.data.models.Realm.CategoryCRUD
import com.beldetia.ts3era.ui.activites.CurrencyActivity.CurrencyActivity
import com.beldetia.ts3era.ui.activites.GoldPriceActivity.GoldActivity
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AppStartTest : AppTest() {

    @Test
    fun launcherShowsHomeWithTopLevelCategoriesAndCachesThem() {
        val home = launchLauncher()
        assertTrue(home is MainActivity)
        waitUntil { shownTexts(home).contains("Home appliances") }
        val texts = shownTexts(home)
        assertTrue(texts.containsAll(listOf("Home", "Mobiles", "Laptops", "Home appliances")))
        // Filtering down to the known names checks their order on screen, and that a sub-category
        // name is not shown among them.
        assertEquals(listOf("Mobiles", "Laptops", "Home appliances"), texts.filter { it in listOf("Mobiles", "Laptops", "Home appliances", "Samsung") })
        val cache = CategoryCRUD()
        cache.getCategories()
        // getCategories gives two parallel lists, ids then names, in the order the server sent
        // them.
        assertEquals(listOf(listOf("1", "2", "3"), listOf("Mobiles", "Laptops", "Home appliances")), cache.getCategories())

        home.findViewById<android.view.View>(R.id.goldPriceButton).performClick()
        assertEquals(GoldActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<android.view.View>(R.id.currencyPriceButton).performClick()
        assertEquals(CurrencyActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNewHomeReplacesTheCachedCategories() {
        launchLauncher()
        waitUntil { CategoryCRUD().getCategories()[0].size == 3 }
        // Dropping the third category from the server's data before the second launch shows that
        // the cache is rebuilt, not appended to.
        ApiServer.data.getAsJsonArray("categories").remove(2)
        val second = launchLauncher()
        waitUntil { shownTexts(second).contains("Laptops") && !shownTexts(second).contains("Home appliances") }
        assertEquals(listOf("Mobiles", "Laptops"), CategoryCRUD().getCategories()[1])
    }
}
