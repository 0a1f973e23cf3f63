/*
 * Declares the Retrofit service for the backend. Every call is a form-encoded POST to a path
 * relative to the base URL, and each one sends the access_key and access_password fields. Each
 * method returns an unexecuted Call, and the caller must execute or enqueue it. The JSON reply is
 * parsed into the named model by the Retrofit instance's converter, which RetrofitClient sets to
 * Gson. Methods with a @FieldMap send its entries as extra form fields next to the fixed ones.
 */
package com.beldetia.ts3era.data.network

import com.beldetia.ts3era.data.models.AdStatusModel
import com.beldetia.ts3era.data.models.AddReviewModel
import com.beldetia.ts3era.data.models.CategoryModel
import com.beldetia.ts3era.data.models.CurrencyModel
import com.beldetia.ts3era.data.models.GoldModel
import com.beldetia.ts3era.data.models.MaxPriceModel
import com.beldetia.ts3era.data.models.NewsIncrementViewModel
import com.beldetia.ts3era.data.models.NewsModel
import com.beldetia.ts3era.data.models.NotificationsReturn
import com.beldetia.ts3era.data.models.ProductModel
import com.beldetia.ts3era.data.models.ReviewModel
import com.beldetia.ts3era.data.models.SaveContactUsModel
import com.beldetia.ts3era.data.models.SettingsModel
import com.beldetia.ts3era.data.models.TermsAndPrivacyModel
import com.beldetia.ts3era.data.models.UserModel

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every parameter is a non-null String, so numeric ids and paging values must be converted to text
 * by the caller before the call.
 */
interface BaseApi {

    /**
     * The credentials and all other login fields travel in the map. An entry named like a fixed
     * field adds a second field of that name rather than replacing the first.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String,
        @FieldMap params: Map<String, String>
    ): Call<UserModel>

    /**
     * Both the category id and the player id are always sent, so callers pass a string even when
     * they have no value to filter by.
     */
    @FormUrlEncoded
    @POST("getCategories")
    fun getCategories(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String,
        @Field("categoryId") catId: String,
        @Field("playerId") playerId: String
    ): Call<CategoryModel>

    /**
     * The filter fields for products come only from the map; an empty map sends just the two
     * credential fields.
     */
    @FormUrlEncoded
    @POST("getProducts")
    fun getProducts(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String,
        @FieldMap params: Map<String, String>
    ): Call<ProductModel>

    /**
     * The server sees only the path string, so renaming the method has no effect on the request,
     * while editing the path does.
     */
    @FormUrlEncoded
    @POST("getCurrancyPrice")
    fun getCurrencyPrice(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String
    ): Call<CurrencyModel>

    @FormUrlEncoded
    @POST("getTerms")
    fun getTerms(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String
    ): Call<TermsAndPrivacyModel>

    @FormUrlEncoded
    @POST("getPrivacy")
    fun getPrivacy(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String
    ): Call<TermsAndPrivacyModel>

    @FormUrlEncoded
    @POST("getAbout")
    fun getAbout(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String
    ): Call<TermsAndPrivacyModel>

    @FormUrlEncoded
    @POST("getSettings")
    fun getSettings(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String
    ): Call<SettingsModel>

    /**
     * The Kotlin parameter limit is sent as the field perPage. For example, page "2" with limit
     * "10" posts page=2 and perPage=10.
     */
    @FormUrlEncoded
    @POST("getNews")
    fun getAllNews(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String,
        @Field("page") page: String,
        @Field("perPage") limit: String
    ): Call<NewsModel>

    /**
     * Returns its own model rather than news data, so the reply reports only the result of the
     * view update.
     */
    @FormUrlEncoded
    @POST("increaseNewsViews")
    fun increaseNewsViews(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String,
        @Field("newsId") newsId: String
    ): Call<NewsIncrementViewModel>

    /**
     * The contact form's fields are carried in the map and URL-encoded by Retrofit along with the
     * credentials.
     */
    @FormUrlEncoded
    @POST("saveContactus")
    fun saveContactUs(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String,
        @FieldMap params: Map<String, String>
    ): Call<SaveContactUsModel>

    @FormUrlEncoded
    @POST("getMaxPrice")
    fun getMaxPrice(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String
    ): Call<MaxPriceModel>

    @FormUrlEncoded
    @POST("getGoldPrice")
    fun getGoldPrice(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String
    ): Call<GoldModel>

    @FormUrlEncoded
    @POST("addReview")
    fun addReview(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String,
        @FieldMap params: Map<String, String>
    ): Call<AddReviewModel>

    /**
     * Reviews are requested for a single product, selected by the productId field.
     */
    @FormUrlEncoded
    @POST("getAllReviews")
    fun getAllReviews(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String,
        @Field("productId") productId: String
    ): Call<ReviewModel>

    /**
     * Notifications are requested per user; the reply is parsed into NotificationsReturn.
     */
    @FormUrlEncoded
    @POST("getUserNotifications")
    fun getAllNotifications(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String,
        @Field("userId") userId: String
    ): Call<NotificationsReturn>

    @FormUrlEncoded
    @POST("getAdsStatus")
    fun getAdsStatus(
        @Field("access_key") access_key: String,
        @Field("access_password") access_password: String
    ): Call<AdStatusModel>

}
