/*
 * Binds each review to a row showing the author name, the comment text and the rating in a
 * RatingBar. The list is given once in the constructor. Its size is the item count, and rows are
 * filled by position.
 */
package com.beldetia.ts3era.ui.activites.ListReviews

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import com.beldetia.ts3era.data.models.ReviewModel
import com.beldetia.ts3eraApp.R

class ReviewItemAdapter
    constructor(
        val reviewList: List<ReviewModel.Review>,
        val context: Context
    ) : RecyclerView.Adapter<ReviewItemAdapter.ViewHolder>() {

        // Keeps no view references, so the three views are found by id on each bind.
        class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.review_item_layout, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return reviewList.size
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            holder.itemView.findViewById<TextView>(R.id.reviewAuthorTextView).text = reviewList[position].adv_name
            holder.itemView.findViewById<TextView>(R.id.reviewContentTextView).text = reviewList[position].srv_comment
            // RatingBar takes a Float, so srv_rate is converted. For example, a rate of 4 becomes
            // 4.0f.
            holder.itemView.findViewById<RatingBar>(R.id.ratingBar).rating = reviewList[position].srv_rate.toFloat()
        }
}
