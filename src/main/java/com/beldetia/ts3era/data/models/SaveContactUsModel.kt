/*
 * Holds the contact-us save response; unlike ProductModel, its return value is a single String.
 */
package com.beldetia.ts3era.data.models

data class SaveContactUsModel(
    val message: String,
    val `return`: String,
    val status: Int,
    val sub_message: String
)
