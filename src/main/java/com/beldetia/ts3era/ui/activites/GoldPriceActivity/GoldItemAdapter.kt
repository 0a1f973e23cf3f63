/*
 * Turns a list of GoldModel.Return entries into rows inflated from gold_item_layout. Each row
 * shows the key, from and to values, and rows are colored alternately by position.
 */
package com.beldetia.ts3era.ui.activites.GoldPriceActivity

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.beldetia.ts3era.data.models.GoldModel
import com.beldetia.ts3eraApp.R

import kotlinx.android.synthetic.main.gold_item_layout.view.*

class GoldItemAdapter(
        val goldPriceList: List<GoldModel.Return>,
        val context: Context

) : RecyclerView.Adapter<GoldItemAdapter.ViewHolder>() {

    // Holds no fields; the views are reached through synthetic lookups on itemView in
    // onBindViewHolder.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.gold_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return goldPriceList.size
    }

    // Both branches set a color because rows are recycled, so a reused row would otherwise keep
    // its old color. Position 0 is even and takes the second color, and position 1 takes the
    // first.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.goldNameTextView.text          = goldPriceList[position].key
        holder.itemView.goldPriceFromTextView.text     = goldPriceList[position].from
        holder.itemView.goldPriceToTextView.text       = goldPriceList[position].to

        // alternate row background
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#F2F2F2"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }


}
