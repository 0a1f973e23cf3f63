/*
 * Keeps the user's favorite products in the default Realm, one Favorite row per add. addToFav
 * copies a product into a new row and shows a toast on success. getFavoritesIds and
 * deleteProductId close the held Realm and reopen the default one, which the field keeps for later
 * calls. getProductWithId queries whichever instance is currently held.
 */
package com.beldetia.ts3era.data.models.Realm

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.beldetia.ts3era.data.models.ProductModel
import com.beldetia.ts3eraApp.R
import io.realm.Realm
import io.realm.exceptions.RealmException

class FavoriteCRUD {

    var realm: Realm = Realm.getDefaultInstance()
    private val favoritesList = arrayListOf<Long>()
    // Add a new Favorite object to Realm
    fun addToFav(productObject: ProductModel.Return, context: Context) {
        // A RealmException while the row is being filled cancels the transaction and is only
        // logged, so no toast appears.
        realm.beginTransaction()
        try {
            // The highest stored id plus one, so a key freed by a removal is never taken by a
            // favorite still stored.
            val nextId = (realm.where(Favorite::class.java).max("id")?.toLong() ?: 0) + 1
            val item = realm.createObject(Favorite::class.java, nextId)
            item.productName =productObject.serv_name
            item.productId =productObject.serv_id
            item.productImage =productObject.imageUrl
            item.productRate =productObject.rate.toInt()
            item.productPrice =productObject.serv_price
            item.productLastUpdate =productObject.last_update

            realm.commitTransaction()
            Toast.makeText(context, context.getString(R.string.productInertToFavoritesSucceffully), Toast.LENGTH_SHORT).show()
            Log.d("RealmPath", realm.path.toString())
        }catch (e:RealmException){
            realm.cancelTransaction()
            Log.e("Tag", e.message)
        }
    }

    // Retriev all the Favorite from the Realm
    fun getFavoritesIds():ArrayList<Long>{
       // The returned list is this field itself, cleared and refilled on every call.
       favoritesList.clear()
       realm.close()
       realm= Realm.getDefaultInstance()
        val favorites = realm.where(Favorite::class.java)
                .findAll()
        for (i in 0 until favorites.size) {
            val productId = favorites[i]!!.productId

            favoritesList.add(productId)
        }
        return favoritesList
    }

    /**
     * Returns the productId once per matching row, so an empty list means the product is not a
     * favorite; two rows for 42 give [42, 42].
     */
    fun getProductWithId(productId:Long):ArrayList<Long>{
        val favorites =realm.where(Favorite::class.java)
                .equalTo("productId",productId).findAll()
        val result=ArrayList<Long>()
        for (i in 0 until favorites.size) {
            result.add(favorites[i]!!.productId)
        }
        return result
    }

    fun deleteProductId(productId:Long,context: Context)
    {
            realm.close()
            realm=Realm.getDefaultInstance()
        val favorites = realm.where(Favorite::class.java)
                .equalTo("productId",productId)
                .findAll()
            // Every row with this productId is deleted, and the toast shows even when no row
            // matched.
            realm.executeTransaction {
                favorites.deleteAllFromRealm()
                Toast.makeText(context, context.getString(R.string.productDeleteToFavoritesSucceffully), Toast.LENGTH_SHORT).show()
            }

    }
    }
