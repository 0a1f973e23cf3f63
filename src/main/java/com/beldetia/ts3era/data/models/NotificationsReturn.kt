/*
 * Holds a notifications response: an Int status, a sub_message and a list of Notification records.
 */
package com.beldetia.ts3era.data.models

/**
 * `return` is backquoted because it is a Kotlin keyword.
 */
data class NotificationsReturn(
    val `return`: List<Notification>,
    val status: Int,
    val sub_message: String
){
    /**
     * Every field is a non-null String, so ids, timestamps and notify_read stay text.
     */
    data class Notification(
        val created_since: String,
        val notify_created_at: String,
        val notify_deleted_at: String,
        val notify_id: String,
        val notify_item_id: String,
        val notify_item_img: String,
        val notify_item_name: String,
        val notify_item_type: String,
        val notify_owner_id: String,
        val notify_pushed_firebase: String,
        val notify_read: String,
        val notify_text: String,
        val notify_to_id: String,
        val notify_type: String,
        val notify_updated_at: String
    )
}
