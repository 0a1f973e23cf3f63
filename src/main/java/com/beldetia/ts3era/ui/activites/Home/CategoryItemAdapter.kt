/*
 * Shows a fixed list of categories in a RecyclerView and sends a tap to the next screen. Each row
 * gets the category name, plus an image loaded with Picasso. Its click listener opens
 * CategoriesActivity when has_sub is 1 and ProductsActivity otherwise. Both screens receive the
 * category id as a String under "catId" and the name under "catName".
 */
package com.beldetia.ts3era.ui.activites.Home

import android.content.Context
import android.content.Intent
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.beldetia.ts3era.data.models.CategoryModel
import com.beldetia.ts3era.ui.activites.Categories.CategoriesActivity
import com.beldetia.ts3era.ui.activites.ProductsActivity.ProductsActivity
import com.beldetia.ts3eraApp.R
import com.squareup.picasso.Picasso

/**
 * categoryList is read by position in onBindViewHolder, and its size is the item count. context
 * both inflates the rows and starts the next activity.
 */
class CategoryItemAdapter
    constructor(
        val categoryList: List<CategoryModel.Return>,
        val context: Context
    ) : RecyclerView.Adapter<CategoryItemAdapter.ViewHolder>() {
        // Holds no view references, so every bind looks up the text and image views by id.
        class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            /**
             * attachToRoot is false because RecyclerView adds the row itself. parent is still
             * passed so the row layout's params apply.
             */
            val view = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return categoryList.size
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            // Captured by the listener below. A new listener is set on each bind, so a recycled
            // row opens the category it now shows.
            val category = categoryList[position]
            holder.itemView.findViewById<TextView>(R.id.catTextView).text = categoryList[position].cat_name
            // Picasso loads the image asynchronously into the view found by id in this row.
            Picasso.get().load(categoryList[position].imageUrl).into(holder.itemView.findViewById<AppCompatImageView>(R.id.catImage))

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Log.i("CatId", category.cat_id.toString())
                    // Only the value 1 counts as having subcategories, so 0 or any other value
                    // opens the product list.
                    if (category.has_sub == 1) {
                        val intent = Intent(context, CategoriesActivity::class.java)
                        // The id is sent as a String, so the receiving screen reads it with
                        // getString.
                        intent.putExtra("catId", category.cat_id.toString())
                        intent.putExtra("catName", category.cat_name)
                        context.startActivity(intent)
                    } else {
                        Log.i("hasSub", category.has_sub.toString())
                        val intent = Intent(context, ProductsActivity::class.java)
                        intent.putExtra("catId", category.cat_id.toString())
                        intent.putExtra("catName", category.cat_name)
                        intent.putExtra("productName", "")
                        intent.putExtra("minPrice", "")
                        intent.putExtra("maxPrice", "")
                        context.startActivity(intent)
                    }
                }
            })
        }
}
