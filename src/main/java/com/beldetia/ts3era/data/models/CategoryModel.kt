/*
 * Holds a status code, two message texts and a list of category entries.
 */
package com.beldetia.ts3era.data.models

data class CategoryModel(
    val message: String,
    val `return`: List<Return>,
    val status: Int,
    val sub_message: String
) {
    /**
     * cat_default_thumb is typed Any, so it accepts a value of any non-null type.
     */
    data class Return(
        val cat_app_order: Int,
        val cat_default_thumb: Any,
        val cat_id: Long,
        val cat_level_id: Int,
        val cat_name: String,
        val cat_parent: String,
        val cat_thumb_id: Int,
        val has_sub: Int,
        val imageUrl: String
    )
}
