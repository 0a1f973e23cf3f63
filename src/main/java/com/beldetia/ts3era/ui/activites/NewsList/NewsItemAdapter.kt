/*
 * Binds a fixed list of news items to rows of new_item_layout in a RecyclerView, and makes a
 * tapped row open NewsDetialsActivity with that item. Each bind sets the rounded background, loads
 * the image with Picasso, fills the text fields, and replaces the row's click listener. The list
 * is a read-only constructor value, so its size is the item count.
 */
package com.beldetia.ts3era.ui.activites.NewsList

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.beldetia.ts3era.data.models.NewsModel
import com.beldetia.ts3era.ui.activites.NewsDetails.NewsDetialsActivity
import com.beldetia.ts3eraApp.R
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.new_item_layout.view.*


class NewsItemAdapter(val newsList: List<NewsModel.Return> , val context: Context): RecyclerView.Adapter<NewsItemAdapter.ViewHolder>(){

    class ViewHolder (view: View) : RecyclerView.ViewHolder(view){

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.new_item_layout, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // setBackgroundDrawable is used below API 16 because the background property setter
        // arrives only at JELLY_BEAN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.itemView.newsImageView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.top_bottom_rounded_image))
        } else {
            holder.itemView.newsImageView.background = (ContextCompat.getDrawable(context, R.drawable.top_bottom_rounded_image))
        }
        // The image loads asynchronously over the rounded background drawable set just above.
        Picasso.get().load(newsList[position].imageUrl).into(holder.itemView.newsImageView)
        holder.itemView.newsTitle.text = newsList[position].news_title
        holder.itemView.newsDescription.text = newsList[position].news_content
        // Unlike the details screen, the count here is shown without surrounding parentheses.
        holder.itemView.numOfSeenTextView.text = "${newsList[position].news_views} ${context.getString(R.string.seen)}"
        holder.itemView.sourceAndPeriodTextView.text =  "${newsList[position].source_name} . ${newsList[position].created_since}"
        holder.itemView.setOnClickListener {
            val intent = Intent(context , NewsDetialsActivity::class.java)
            // The key must match the one NewsDetialsActivity reads. position is the one captured
            // when this view was bound.
            intent.putExtra("newsObject" , newsList[position])
            context.startActivity(intent)
        }
    }

    // The list never changes inside this adapter, so the count is fixed for its whole lifetime.
    override fun getItemCount(): Int {
        return newsList.size
    }
}
