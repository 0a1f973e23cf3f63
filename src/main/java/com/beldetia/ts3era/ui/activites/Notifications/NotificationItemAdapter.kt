/*
 * Shows a list of notifications in a RecyclerView, one row per item, each row inflated from
 * notification_item_layout. ViewHolder keeps no view references, so onBindViewHolder finds the
 * text and date TextViews again on every bind and fills them from the item at that position.
 */
package com.beldetia.ts3era.ui.activites.Notifications

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beldetia.ts3era.data.models.NotificationsReturn
import com.beldetia.ts3eraApp.R

class NotificationItemAdapter(val notificationList:List<NotificationsReturn.Notification>, val context: Context): RecyclerView.Adapter<NotificationItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.notification_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the list given to the constructor; an empty list shows no rows.
        return notificationList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.notificationTextView).text = notificationList[position].notify_text
        holder.itemView.findViewById<TextView>(R.id.notificationDateTextView).text = notificationList[position].created_since
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
