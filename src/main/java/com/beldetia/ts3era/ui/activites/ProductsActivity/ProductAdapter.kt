/*
 * Binds a list of products to RecyclerView rows, each with a name, a price or price range, the
 * last update, an image, a rating and a favourite heart. onBindViewHolder fills the views from
 * productList[position]. It asks FavoriteCRUD whether the product's serv_id is stored, picks the
 * heart icon from that, and records the chosen drawable id in the button's tag. The heart's click
 * listener reads that tag to decide whether to delete or add the favourite, then flips the icon
 * and the tag. A tap on the row opens ProductDetails with the product.
 */
package com.beldetia.ts3era.ui.activites.ProductsActivity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.beldetia.ts3era.data.models.ProductModel
import com.beldetia.ts3era.data.models.Realm.FavoriteCRUD
import com.beldetia.ts3era.ui.activites.ProductsDetails.ProductDetails
import com.beldetia.ts3eraApp.R
import com.squareup.picasso.Picasso

/**
 * Holds the rows' data and the context used to inflate layouts, load drawables, store favourites
 * and start ProductDetails.
 */
class ProductAdapter(val productList: List<ProductModel.Return>, val context: Context) : RecyclerView.Adapter<ProductAdapter.ViewHolder>() {
    /**
     * The holder keeps no view references, so each bind looks its views up again with
     * findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.product_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.productNameTextView).text = productList[position].serv_name
        // A serv_price_to of "0" shows just the single price: serv_price "100" with serv_price_to
        // "0" shows "100", while "100" with "250" shows "100 : 250".
        val price_to = productList[position].serv_price_to
        val dynamicPrice:String
        if(price_to == "0"){
             dynamicPrice = productList[position].serv_price

        }
        else{
             dynamicPrice = productList[position].serv_price +" : "+ price_to
        }
        holder.itemView.findViewById<TextView>(R.id.dynamicPriceTextView).text = dynamicPrice
        holder.itemView.findViewById<TextView>(R.id.dynamicLastUpdate).text = productList[position].last_update

        // setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable to apply the same rounded drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.itemView.findViewById<ImageView>(R.id.productImageView).setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.top_bottom_rounded_image))
        }
        else { holder.itemView.findViewById<ImageView>(R.id.productImageView).background = ContextCompat.getDrawable(context, R.drawable.top_bottom_rounded_image) }
        // Picasso loads imageUrl asynchronously into the image view that carries the rounded
        // background.
        Picasso.get().load(productList[position].imageUrl).into(holder.itemView.findViewById<ImageView>(R.id.productImageView))

        holder.itemView.findViewById<RatingBar>(R.id.ratingBar).rating = productList[position].rate


        // Note to check for favorite products.
        if(FavoriteCRUD().getProductWithId(productList[position].serv_id).size == 0){
            // No stored favourite with this serv_id gives a gray heart, and one or more gives a
            // red heart. The tag mirrors the icon because the click listener compares it against
            // these drawable ids.
            holder.itemView.findViewById<ImageButton>(R.id.favImageButton).setImageResource(R.drawable.gray_heart)
            holder.itemView.findViewById<ImageButton>(R.id.favImageButton).tag = R.drawable.gray_heart
        }else {
            holder.itemView.findViewById<ImageButton>(R.id.favImageButton).setImageResource(R.drawable.red_heart)
            holder.itemView.findViewById<ImageButton>(R.id.favImageButton).tag = R.drawable.red_heart
        }


        // Tapping anywhere on the row opens the details screen for this row's product.
        holder.itemView.setOnClickListener {

            val i= Intent(context, ProductDetails::class.java).apply {
                // The product goes to ProductDetails under "productObject" as a Serializable.
                putExtra("productObject",productList[position])
            }
            context.startActivity(i)
        }
        holder.itemView.findViewById<ImageButton>(R.id.favImageButton).setOnClickListener {

            val img = holder.itemView.findViewById<ImageButton>(R.id.favImageButton)
            // The tag set during binding decides the action: red removes the favourite by serv_id,
            // and gray stores the whole product. The icon and tag are then switched, so the next
            // tap does the opposite.
            if(img.tag == R.drawable.red_heart){
                FavoriteCRUD().deleteProductId(productList[position].serv_id,context)

                holder.itemView.findViewById<ImageButton>(R.id.favImageButton).setImageResource(R.drawable.gray_heart)
                holder.itemView.findViewById<ImageButton>(R.id.favImageButton).tag = R.drawable.gray_heart

            }
            else if(img.tag == R.drawable.gray_heart){
                FavoriteCRUD().addToFav(productList[position],context)

                holder.itemView.findViewById<ImageButton>(R.id.favImageButton).setImageResource(R.drawable.red_heart)
                holder.itemView.findViewById<ImageButton>(R.id.favImageButton).tag = R.drawable.red_heart
            }
    }

}
}
