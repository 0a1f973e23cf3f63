/*
 * Stores and reads category rows in the default Realm. Each instance opens one Realm when it is
 * constructed. getCategories and deleteAllCategories close that Realm and open a fresh default
 * one, and later calls then reuse it. Reads come back as two parallel string lists, ids first and
 * names second.
 */
package com.beldetia.ts3era.data.models.Realm

import android.content.Context
import android.util.Log
import com.beldetia.ts3era.data.models.CategoryModel
import io.realm.Realm
import io.realm.exceptions.RealmException

class CategoryCRUD {

    var realm: Realm = Realm.getDefaultInstance()
    private val categoriesIdsList = arrayListOf<String>()
    private val categoriesNamesList= arrayListOf<String>()
    // Add a new Categories object to Realm
    fun addCategories(categoryObject: CategoryModel.Return, context: Context) {
        realm.beginTransaction()
        try {
            // The new key is the stored row count plus one, so with three rows stored the next key
            // is 4.
            val nextId = realm.where(Categories::class.java).count() + 1
            val item = realm.createObject(Categories::class.java, nextId)
            item.catId = categoryObject.cat_id
            item.catName = categoryObject.cat_name

            realm.commitTransaction()
            Log.d("RealmPath", realm.path.toString())
        }catch (e:RealmException){
            realm.cancelTransaction()
            Log.e("Tag", e.message)
        }
    }

    // Retriev all the Categories from the Realm
    fun getCategories():ArrayList<ArrayList<String>>{
        // The two lists are fields, so each call clears and refills the same list instances that
        // earlier results returned.
        categoriesIdsList.clear()
        categoriesNamesList.clear()
        realm.close()
        realm=Realm.getDefaultInstance()
        val result = ArrayList<ArrayList<String>>()
        val categories = realm.where(Categories::class.java)
                .findAll()
        for (i in 0 until categories.size) {
            val catId = categories[i]!!.catId.toString()
            val catName = categories[i]!!.catName

            categoriesIdsList.add(catId)
            categoriesNamesList.add(catName)
        }

        // Index 0 holds the ids and index 1 the names; rows with catId 5 "Food" and 7 "Toys" give
        // [["5","7"],["Food","Toys"]].
        result.add(categoriesIdsList)
        result.add(categoriesNamesList)
        return result
    }

    fun deleteAllCategories(context: Context)
    {
            realm.close()
            realm=Realm.getDefaultInstance()
            val categories = realm.where(Categories::class.java)
                .findAll()
            realm.executeTransaction {
                categories.deleteAllFromRealm()
            }

    }
    }
