/*
 * Holds a status, two message texts and currency entries whose buy and sell prices are kept as
 * strings.
 */
package com.beldetia.ts3era.data.models

data class CurrencyModel(
    val message: String,
    val `return`: List<Return>,
    val status: Int,
    val sub_message: String
) {
    data class Return(
        val buy: String,
        val image: String,
        val key: String,
        val sell: String
    )
}
