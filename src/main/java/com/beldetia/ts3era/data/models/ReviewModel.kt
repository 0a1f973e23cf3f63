/*
 * Holds a response of message, sub_message, an Int status and a list of Review entries, each
 * pairing adv_ fields with srv_ fields, service_name and via.
 */
package com.beldetia.ts3era.data.models

/**
 * As a data class, equality, hashCode, toString and copy use all four constructor properties,
 * including the backtick-escaped `return` list.
 */
data class ReviewModel(
    val message: String,
    val `return`: List<Review>,
    val status: Int,
    val sub_message: String
) {
    /**
     * Fields typed Any are non-null in Kotlin, so they accept any object but never null.
     */
    data class Review(
        val adv_author_id: String,
        val adv_created_at: String,
        val adv_deleted_at: Any,
        val adv_deleted_by: Any,
        val adv_email: String,
        val adv_forgot_password_code: Any,
        val adv_id: Int,
        val adv_image_url: Any,
        val adv_is_deleted: String,
        val adv_login_with: String,
        val adv_mobile: Any,
        val adv_name: String,
        val adv_password: Any,
        val adv_player_ids: Any,
        val adv_status: String,
        val adv_thumb_id: String,
        val adv_updated_at: String,
        val adv_updated_by: String,
        val service_name: String,
        val srv_advertiser_id: Int,
        val srv_comment: String,
        val srv_id: Int,
        val srv_rate: Int,
        val srv_service_id: Int,
        val via: String
    )
}
