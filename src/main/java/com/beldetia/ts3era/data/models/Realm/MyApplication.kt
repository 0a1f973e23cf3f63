/*
 * Sets up app-wide state at startup: the default Realm configuration named favorite.realm, which
 * CategoryCRUD and FavoriteCRUD open through Realm.getDefaultInstance() when constructed, and a
 * default font for Calligraphy.
 */
package com.beldetia.ts3era.data.models.Realm

import android.support.multidex.MultiDexApplication
import com.beldetia.ts3eraApp.R
import io.realm.Realm
import io.realm.RealmConfiguration
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class MyApplication : MultiDexApplication(){

    override fun onCreate() {
        super.onCreate()

        // Realm.init must run before any Realm instance is opened.
        Realm.init(this)
        val config = RealmConfiguration.Builder()
                //name database
                .name("favorite.realm")
                .build()
        Realm.setDefaultConfiguration(config)

        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/sky.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())

    }
}
