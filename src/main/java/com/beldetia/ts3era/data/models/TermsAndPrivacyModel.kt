/*
 * Has the same message, status and sub-message shape, but its `return` is one plain String.
 */
package com.beldetia.ts3era.data.models

data class TermsAndPrivacyModel(
    val message: String,
    val `return`: String,
    val status: Int,
    val sub_message: String
)
