/*
 * Holds a settings response as immutable values: a message, a status code and a sub-message around
 * the nested Return payload of string fields.
 */
package com.beldetia.ts3era.data.models

data class SettingsModel(
    val message: String,
    val `return`: Return,
    val status: Int,
    val sub_message: String
){
    /**
     * Type of the outer `return` property, which needs backticks because return is a Kotlin
     * keyword.
     */
    data class Return(
        val admin_email: String,
        val admin_phone: String,
        val ads_code: String,
        val ads_status: String,
        val app_face: String,
        val app_ins: String,
        val app_linkd: String,
        val app_twitter: String,
        val app_youtube: String
    )
}
