/*
 * Same shape as the other models, except that `return` holds a single string, not a list.
 */
package com.beldetia.ts3era.data.models

data class MaxPriceModel(
    val message: String,
    val `return`: String,
    val status: Int,
    val sub_message: String
)
