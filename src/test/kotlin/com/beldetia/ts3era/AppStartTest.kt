package com.beldetia.ts3era

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTest() {

    @Test
    fun launcherShowsHomeWithTopLevelCategories() {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val home = launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        waitUntil { shownTexts(home).contains("Home appliances") }
        val texts = shownTexts(home)
        assertTrue(texts.containsAll(listOf("Home", "Mobiles", "Laptops", "Home appliances")))
        assertEquals(listOf("Mobiles", "Laptops", "Home appliances"), texts.filter { it in listOf("Mobiles", "Laptops", "Home appliances", "Samsung") })
    }
}
