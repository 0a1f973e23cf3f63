/*
 * Immutable status result; `return` needs backticks because it is a Kotlin keyword.
 */
package com.beldetia.ts3era.data.models

data class NewsIncrementViewModel(
    val message: String,
    val `return`: Int,
    val status: Int,
    val sub_message: String
)
