/*
 * Holds a paged product response (status, messages, page totals and a list of product entries),
 * all Java-serializable so the whole object graph can be written as one unit.
 */
package com.beldetia.ts3era.data.models

import java.io.Serializable

data class ProductModel(
    val count: Int,
    val message: String,
    val `return`: List<Return>,
    val status: Int,
    val sub_message: String,
    val total_items: Any,
    val total_pages: Int
):Serializable {
    /**
     * Must stay Serializable because the outer list holds these; fields typed Any serialize only
     * if their runtime values do.
     */
    data class Return(
        val cat_name: String,
        val imageUrl: String,
        val last_update: String,
        val other_images: ArrayList<String>,
        val rate: Float,
        val review_num: Int,
        val serv_cat_id: Int,
        val serv_cat_two_id: String,
        val serv_colors: Any,
        val serv_description: String,
        val serv_id: Long,
        val serv_name: String,
        val serv_price: String,
        val serv_sale_price: String,
        val serv_price_to: String,
        val serv_sizes: Any,
        val serv_subcat_id: Int,
        val serv_updated_at: String,
        val sub_cat_name: String
    ):Serializable
}
