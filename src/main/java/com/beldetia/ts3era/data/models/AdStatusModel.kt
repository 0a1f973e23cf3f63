/*
 * Immutable record of an integer status, two message strings and a `return` string.
 */
package com.beldetia.ts3era.data.models

data class AdStatusModel(
    val message: String,
    val `return`: String,
    val status: Int,
    val sub_message: String
)
