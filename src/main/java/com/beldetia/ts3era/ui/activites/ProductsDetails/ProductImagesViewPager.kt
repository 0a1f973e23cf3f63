/*
 * A ViewPager that pages through a list of image URLs, one page each. Every setItems call builds a
 * new adapter over that list. Each page is a plain ImageView created when the pager asks for it,
 * filled by Picasso and removed again when the pager destroys that page.
 */
package com.beldetia.ts3era.ui.activites.ProductsDetails

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * The product's images, one page each.
 */
class ProductImagesViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    fun setItems(items: List<String>) {
        adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return items.size
            }

            override fun isViewFromObject(view: View, item: Any): Boolean {
                // instantiateItem returns the ImageView itself as the page's key, so an identity
                // check is enough to match a view to its page.
                return view === item
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                Picasso.get().load(items[position]).into(imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
    }
}
