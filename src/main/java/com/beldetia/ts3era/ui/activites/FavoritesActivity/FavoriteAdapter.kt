/*
 * Shows the saved favorite products in a RecyclerView, filling each row with the product's name,
 * price, last-update text, image and rating. Tapping a row opens the product details screen with
 * that product attached. Tapping the row's favorite button deletes the matching Favorite records
 * from Realm and removes the item from the list. It then updates the host activity's result count
 * and switches between the list and an empty-state layout. The context must be an
 * AppCompatActivity whose layout holds those count, list and empty-state views.
 */
package com.beldetia.ts3era.ui.activites.FavoritesActivity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.beldetia.ts3era.data.models.ProductModel
import com.beldetia.ts3era.data.models.Realm.Favorite
import com.beldetia.ts3era.ui.activites.ProductsDetails.ProductDetails
import com.beldetia.ts3eraApp.R
import com.squareup.picasso.Picasso
import io.realm.Realm
import io.realm.RealmResults

/**
 * productList is changed in place when an item is removed, so the list object the caller passed in
 * shrinks as well.
 */
class FavoriteAdapter (val productList: MutableList<ProductModel.Return>,val context: Context):RecyclerView.Adapter<FavoriteAdapter.ViewHolder>(){

    /**
     * Set to a new default instance on each favorite-button click and closed once that click's
     * transaction finishes.
     */
    lateinit var realm: Realm
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
       val layoutInflater:LayoutInflater= LayoutInflater.from(context)
        return ViewHolder(layoutInflater.inflate(R.layout.favorite_item_layout,parent,false))
    }

    override fun getItemCount(): Int {
      return productList.size
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.itemView.findViewById<TextView>(R.id.productNameTextViewFav).text=productList[position].serv_name
        holder.itemView.findViewById<TextView>(R.id.dynamicPriceTextViewFav).text=productList[position].serv_price
        holder.itemView.findViewById<TextView>(R.id.dynamicLastUpdateFav).text=productList[position].last_update
        Log.i("lastUpdate",productList[position].last_update)
        // Below API 16 setBackground is not available, so the older setBackgroundDrawable call is
        // used there.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
            holder.itemView.findViewById<ImageView>(R.id.productImageViewFav).setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.top_bottom_rounded_image))
        else
            holder.itemView.findViewById<ImageView>(R.id.productImageViewFav).setBackground(ContextCompat.getDrawable(context,R.drawable.top_bottom_rounded_image))
        Picasso.get().load(productList[position].imageUrl).into(holder.itemView.findViewById<ImageView>(R.id.productImageViewFav))
        holder.itemView.findViewById<RatingBar>(R.id.ratingBarFav).setRating(productList[position].rate)

        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent:Intent = Intent(context,ProductDetails::class.java)
                // The extra holds the product at the position captured when this row was bound.
                intent.putExtra("productObject", productList[position])
                context.startActivity(intent)
            }
        })
        val fav:ImageButton=holder.itemView.findViewById<ImageButton>(R.id.favImageButtonFav)
        // The cast throws ClassCastException if the context is not an AppCompatActivity; these
        // lookups run again on every bind.
        val emptyTextView = (context as AppCompatActivity).findViewById<TextView>(R.id.emptyTextView)
        val emptyImageView = context.findViewById<ImageView>(R.id.emptyImageView)
        val emptyLayout=context.findViewById<RelativeLayout>(R.id.favoriteEmptyView)
        val numberOfProductText=context.findViewById<TextView>(R.id.numberOfResultsFav)
        val listRecycler=context.findViewById<RecyclerView>(R.id.rv__list_favorites)
        val noRelativeLayout=context.findViewById<RelativeLayout>(R.id.totalNoRelativeLayoutFav)

        fav.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                realm=Realm.getDefaultInstance()
                // Matches every Favorite with this productId, so duplicate records are all
                // deleted; an empty result deletes nothing.
                val favoriteResult:RealmResults<Favorite> =realm.where(Favorite::class.java).equalTo("productId",productList[position].serv_id).findAll()
                realm.executeTransaction(object: Realm.Transaction {
                    override fun execute(realm: Realm) {
                        favoriteResult.deleteAllFromRealm()
                        Toast.makeText(
                            context,
                            context.getString(R.string.productDeleteToFavoritesSucceffully),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Uses the position captured at bind time; notifyDataSetChanged below
                        // rebinds every row, so the listeners pick up the new positions.
                        productList.removeAt(position)
                        // For example, removing one of 3 items shows "2", two spaces, then the
                        // product string.
                        numberOfProductText.text= productList.size.toString()+"  " +
                                context.getString(R.string.product)

                        // With no items left, the empty layout shows the favourite icon and the
                        // noFavorites text, and the list and count bar are hidden.
                        if (productList.size==0){
                            emptyImageView.setImageResource(R.drawable.favourite)
                            emptyTextView.text=context.getString(R.string.noFavorites)
                            emptyLayout.visibility=View.VISIBLE
                            listRecycler.visibility=View.GONE
                            noRelativeLayout.visibility=View.GONE
                        }
                        else{
                            emptyLayout.visibility=View.GONE
                            listRecycler.visibility=View.VISIBLE
                            noRelativeLayout.visibility=View.VISIBLE
                        }
                        notifyDataSetChanged()
                    }
                })
                // executeTransaction runs synchronously, so the deletion and view updates are done
                // before this close.
                realm.close()
            }
        })
    }
    /**
     * Keeps no view references, which is why onBindViewHolder looks up each view with
     * findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
