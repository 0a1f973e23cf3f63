/*
 * Immutable page of news: status fields, a list of news entries and a total page count.
 */
package com.beldetia.ts3era.data.models

import java.io.Serializable

/**
 * Serializable only works if the nested Return type is Serializable too; otherwise serializing a
 * non-empty list throws NotSerializableException.
 */
data class NewsModel(
    val message: String,
    val `return`: List<Return>,
    val status: Int,
    val sub_message: String,
    val totalPages: Int
): Serializable {
    /**
     * One news entry; its dates are plain strings, not parsed.
     */
    data class Return(
        val created_since: String,
        val imageUrl: String,
        val news_content: String,
        val news_created_at: String,
        val news_date: String,
        val news_id: Int,
        val news_source_id: Int,
        val news_thumb_id: Int,
        val news_title: String,
        val news_updated_at: String,
        val news_views: Int,
        val source_name: String
    ): Serializable
}
