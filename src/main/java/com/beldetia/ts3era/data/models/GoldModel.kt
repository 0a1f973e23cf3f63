/*
 * Holds a status, two message texts and entries pairing a key with from and to string values.
 */
package com.beldetia.ts3era.data.models

data class GoldModel(
    val message: String,
    val `return`: List<Return>,
    val status: Int,
    val sub_message: String
) {
    data class Return(
        val from: String,
        val key: String,
        val to: String
    )
}
