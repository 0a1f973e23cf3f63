/*
 * Holds a message, an integer status, a secondary message and a nested record of account fields as
 * immutable data classes.
 */
package com.beldetia.ts3era.data.models

/**
 * The return property must be written in backticks because return is a Kotlin keyword.
 */
data class UserModel(
    val message: String,
    val `return`: Return,
    val status: Int,
    val sub_message: String
) {
    /**
     * Most fields are non-null Strings, but adv_image_url and adv_mobile are typed Any, so callers
     * must check their runtime type before use.
     */
    data class Return(
        val adv_author_id: String,
        val adv_created_at: String,
        val adv_deleted_at: String,
        val adv_deleted_by: String,
        val adv_email: String,
        val adv_forgot_password_code: String,
        val adv_id: String,
        val adv_image_url: Any,
        val adv_is_deleted: String,
        val adv_login_with: String,
        val adv_mobile: Any,
        val adv_name: String,
        val adv_password: String,
        val adv_player_ids: String,
        val adv_social_id: String,
        val adv_status: String,
        val adv_thumb_id: String,
        val adv_updated_at: String,
        val adv_updated_by: String,
        val via: String
    )
}
