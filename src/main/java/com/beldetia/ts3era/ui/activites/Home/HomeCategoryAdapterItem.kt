/*
 * Gives the same category list and tap routing as CategoryItemAdapter, with its own row layout and
 * view ids. Each tap here first switches the context's resources to Arabic. The locale and layout
 * direction are written into the resources' configuration before the Intent is built, so the
 * change is applied before CategoriesActivity or ProductsActivity starts. has_sub picks the route:
 * 1 opens subcategories and anything else opens products. Both get the id as a String under
 * "catId" and the name under "catName".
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

import java.util.Locale

class HomeCategoryAdapterItem
    constructor(
        val categoryList: List<CategoryModel.Return>,
        val context: Context
    ) : RecyclerView.Adapter<HomeCategoryAdapterItem.ViewHolder>() {
        // Keeps no view references, so the text and image views are found by id on every bind.
        class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            /**
             * Inflates main_category_item_layout without attaching it, because RecyclerView adds
             * the row itself.
             */
            val view = LayoutInflater.from(context).inflate(R.layout.main_category_item_layout, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return categoryList.size
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            // Captured by the listener, which is replaced on every bind so a recycled row follows
            // its new position.
            val category = categoryList[position]
            holder.itemView.findViewById<TextView>(R.id.categoryTextView).text = categoryList[position].cat_name
            Picasso.get().load(categoryList[position].imageUrl).into(holder.itemView.findViewById<AppCompatImageView>(R.id.categoryImage))

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Switch the resources to Arabic before opening the next screen
                    val locale = Locale("ar")
                    val resources = context.resources
                    val displayMetrics = resources.displayMetrics
                    val configuration = resources.configuration
                    // Derives the layout direction from the locale. Arabic is a right-to-left
                    // language, so layouts become RTL.
                    configuration.setLayoutDirection(locale)
                    configuration.locale = locale
                    // Applies the locale and direction together with the current display metrics.
                    // This runs on every tap, even when Arabic is already set, and before either
                    // branch, so both target screens follow it.
                    resources.updateConfiguration(configuration, displayMetrics)

                    Log.i("CatId", category.cat_id.toString())
                    // Only 1 opens CategoriesActivity. For example, has_sub 0 falls through to the
                    // product branch.
                    if (category.has_sub == 1) {
                        val intent = Intent(context, CategoriesActivity::class.java)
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
