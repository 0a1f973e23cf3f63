/*
 * Binds a list of currency entries into RecyclerView rows. Each row shows the entry's key as its
 * name, its sell and buy values, and an image that Picasso loads from the entry's image field.
 */
package com.beldetia.ts3era.ui.activites.CurrencyActivity

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.beldetia.ts3era.data.models.CurrencyModel
import com.beldetia.ts3eraApp.R
import com.squareup.picasso.Picasso

class CurrencyItemAdapter (val currencyPriceList: List<CurrencyModel.Return>, val context: Context)
    : RecyclerView.Adapter<CurrencyItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyItemAdapter.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.currency_item_layout, parent, false)
        return ViewHolder(v)
    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount() = currencyPriceList.size

    /**
     * Each bind looks up the row's views by id because ViewHolder keeps no references to them. The
     * Picasso load finishes asynchronously after this method returns.
     */
    override fun onBindViewHolder(holder: CurrencyItemAdapter.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.currencyNameTextView).text = currencyPriceList.get(position).key
        holder.itemView.findViewById<TextView>(R.id.currencySellTextView).text = currencyPriceList.get(position).sell
        holder.itemView.findViewById<TextView>(R.id.currencyBuyTextView).text = currencyPriceList.get(position).buy
        Picasso.get().load(currencyPriceList.get(position).image).into(holder.itemView.findViewById<AppCompatImageView>(R.id.govImage))
    }

    /**
     * Only wraps the inflated row view.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
