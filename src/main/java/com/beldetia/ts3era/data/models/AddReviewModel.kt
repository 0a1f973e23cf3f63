/*
 * Immutable status reply that carries a list of Return entries, plus an Int Reviewscount and an
 * Int productRate alongside the message strings.
 */
package com.beldetia.ts3era.data.models

data class AddReviewModel(
    val message: String,
    val `return`: List<Return>,
    val status: Int,
    val Reviewscount: Int,
    val productRate: Int,
    val sub_message: String
){
    /**
     * Each entry joins adv_-prefixed person fields with srv_-prefixed comment and rate fields;
     * adv_mobile is typed Any, so callers must type-check it before use.
     */
    data class Return(
        val adv_email: String,
        val adv_id: Int,
        val adv_image_url: String,
        val adv_login_with: String,
        val adv_mobile: Any,
        val adv_name: String,
        val adv_status: String,
        val adv_thumb_id: Int,
        val created_since: String,
        val imageUrl: String,
        val srv_advertiser_id: Int,
        val srv_comment: String,
        val srv_created_at: String,
        val srv_id: Int,
        val srv_rate: Int,
        val srv_service_id: Int,
        val srv_updated_at: String,
        val via: String
    )
}
