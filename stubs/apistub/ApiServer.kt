/*
 * Stand-in for the app's REST API (the server behind data/network/BaseApi.kt), which can't be had
 * here: a small working server on this machine's loopback, at AppConstants.BASE_URL. Every
 * endpoint takes a form-encoded POST with the app's access key and password and answers JSON
 * shaped like the models in data/models. Its data comes from api-data.json beside it; `data` is
 * the live copy, which the endpoints change and reset() reloads. Every image URL under /images/
 * is answered with placeholder.png beside it.
 */
package apistub

import com.beldetia.ts3era.Utils.AppConstants
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

object ApiServer {
    private val gson = Gson()
    private var server: HttpServer? = null
    private val placeholder by lazy { ApiServer::class.java.getResourceAsStream("/apistub/placeholder.png")!!.use { it.readBytes() } }

    lateinit var data: JsonObject
        private set

    /** The HTTP status of every API answer; a test may set another, which goes out with no body. */
    @Volatile
    var httpStatus = 200

    /** Starts the server once for the process, on the host, port and path of BASE_URL. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (server != null) return
        reset()
        val url = URL(AppConstants().BASE_URL)
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName(url.host), url.port), 0)
        httpServer.createContext(url.path) { exchange -> handle(exchange, url.path) }
        httpServer.createContext("/images/") { exchange -> image(exchange) }
        httpServer.start()
        server = httpServer
    }

    @JvmStatic
    @Synchronized
    fun reset() {
        val stream = ApiServer::class.java.getResourceAsStream("/apistub/api-data.json")
        data = JsonParser().parse(InputStreamReader(stream, Charsets.UTF_8)).asJsonObject
        httpStatus = 200
    }

    private fun handle(exchange: HttpExchange, basePath: String) {
        try {
            val form = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val status = httpStatus
            val answer = if (status != 200) null else synchronized(this) { answer(exchange.requestURI.path.removePrefix(basePath), form) }
            if (answer == null) {
                exchange.sendResponseHeaders(if (status != 200) status else 404, -1)
            } else {
                val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            }
        } finally {
            exchange.close()
        }
    }

    /** Answers a GET for any image that the data names with the placeholder PNG beside this file. */
    private fun image(exchange: HttpExchange) {
        try {
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, placeholder.size.toLong())
            exchange.responseBody.write(placeholder)
        } finally {
            exchange.close()
        }
    }

    private fun parseForm(body: String): Map<String, String> {
        return body.split("&").filter { it.isNotEmpty() }.associate { pair ->
            val parts = pair.split("=", limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }
    }

    private fun answer(endpoint: String, form: Map<String, String>): JsonObject? {
        val constants = AppConstants()
        if (form["access_key"] != constants.ACCESS_KEY_VAL || form["access_password"] != constants.ACCESS_PASSWORD_VAL) {
            return failure(401, "wrong access key or password")
        }
        return when (endpoint) {
            "getCategories" -> getCategories(form["categoryId"].orEmpty())
            "getProducts" -> getProducts(form)
            "getMaxPrice" -> success(JsonPrimitive(items("products").maxByOrNull { price(it) }?.get("serv_price")?.asString ?: "0"))
            "getAllReviews" -> listAnswer(reviewsOf(form["productId"].orEmpty()))
            "addReview" -> addReview(form)
            "login" -> login(form)
            "getUserNotifications" -> listAnswer(items("notifications").filter { it.text("notify_to_id") == form["userId"] })
            "getNews" -> getNews(form)
            "increaseNewsViews" -> increaseNewsViews(form["newsId"].orEmpty())
            "getSettings" -> success(data.get("settings"))
            "getAdsStatus" -> success(data.get("adsStatus"))
            "getAbout" -> success(data.get("about"))
            "getPrivacy" -> success(data.get("privacy"))
            "getTerms" -> success(data.get("terms"))
            "getGoldPrice" -> listAnswer(items("gold"))
            "getCurrancyPrice" -> listAnswer(items("currency"))
            "saveContactus" -> saveContactUs(form)
            else -> null
        }
    }

    private fun getCategories(parentId: String): JsonObject {
        val categories = items("categories")
        val children = categories.filter { it.text("cat_parent") == parentId }
            .sortedBy { it.get("cat_app_order").asInt }
            .map { child ->
                val hasSub = categories.any { it.text("cat_parent") == child.text("cat_id") }
                child.deepCopy().apply { addProperty("has_sub", if (hasSub) 1 else 0) }
            }
        return listAnswer(children)
    }

    private fun getProducts(form: Map<String, String>): JsonObject {
        val products = items("products")
        val productIds = form["productIds"].orEmpty()
        var matches: List<JsonObject>
        if (productIds.isNotEmpty()) {
            matches = productIds.split(",").mapNotNull { id -> products.firstOrNull { it.text("serv_id") == id.trim() } }
        } else {
            val catId = form["catId"].orEmpty()
            val name = form["ProductName"].orEmpty()
            val priceFrom = form["priceFrom"].orEmpty().toDoubleOrNull()
            val priceTo = form["priceTo"].orEmpty().toDoubleOrNull()
            matches = products.filter {
                (catId.isEmpty() || it.text("serv_cat_id") == catId || it.text("serv_subcat_id") == catId) &&
                    it.text("serv_name").contains(name, ignoreCase = true) &&
                    (priceFrom == null || price(it) >= priceFrom) &&
                    (priceTo == null || price(it) <= priceTo)
            }
            matches = when (form["orderBy"]) {
                "serv_created_at" -> matches.sortedBy { it.text("serv_created_at") }
                "serv_price" -> matches.sortedBy { price(it) }
                else -> matches
            }
            if (form["orderType"] == "DESC") matches = matches.reversed()
        }
        val limit = form["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: Math.max(matches.size, 1)
        val page = form["page"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val pageItems = matches.drop((page - 1) * limit).take(limit).map { withCategoryNames(it) }
        return listAnswer(pageItems).apply {
            if (pageItems.isNotEmpty()) {
                addProperty("count", matches.size)
                addProperty("total_items", matches.size)
                addProperty("total_pages", (matches.size + limit - 1) / limit)
            }
        }
    }

    private fun withCategoryNames(product: JsonObject): JsonObject {
        val categories = items("categories")
        fun nameOf(id: String) = categories.firstOrNull { it.text("cat_id") == id }?.text("cat_name").orEmpty()
        return product.deepCopy().apply {
            addProperty("cat_name", nameOf(product.text("serv_cat_id")))
            addProperty("sub_cat_name", nameOf(product.text("serv_subcat_id")))
        }
    }

    private fun reviewsOf(productId: String): List<JsonObject> {
        val users = items("users")
        val product = items("products").firstOrNull { it.text("serv_id") == productId }
        return items("reviews").filter { it.text("srv_service_id") == productId }.map { review ->
            val user = users.first { it.text("adv_id") == review.text("srv_advertiser_id") }
            review.deepCopy().apply {
                for ((key, value) in user.entrySet()) add(key, value)
                addProperty("service_name", product?.text("serv_name"))
            }
        }
    }

    private fun addReview(form: Map<String, String>): JsonObject {
        val userId = form["userId"].orEmpty()
        val productId = form["productId"].orEmpty()
        val rate = form["rate"].orEmpty().toDoubleOrNull()
        val product = items("products").firstOrNull { it.text("serv_id") == productId }
        if (items("users").none { it.text("adv_id") == userId } || product == null) {
            return failure(404, "unknown user or product")
        }
        if (rate == null || rate < 1 || rate > 5 || rate != Math.floor(rate)) {
            return failure(422, "the rate must be a whole number from 1 to 5")
        }
        val reviews = data.getAsJsonArray("reviews")
        reviews.add(JsonObject().apply {
            addProperty("srv_id", items("reviews").maxOfOrNull { it.get("srv_id").asInt }?.plus(1) ?: 1)
            addProperty("srv_service_id", productId.toInt())
            addProperty("srv_advertiser_id", userId.toInt())
            addProperty("srv_rate", rate.toInt())
            addProperty("srv_comment", form["review"].orEmpty())
            addProperty("srv_created_at", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        })
        val productReviews = reviewsOf(productId)
        val productRate = Math.round(productReviews.map { it.get("srv_rate").asDouble }.average()).toInt()
        product.addProperty("rate", productRate)
        product.addProperty("review_num", productReviews.size)
        return success(JsonArray().apply { productReviews.forEach { add(it) } }).apply {
            addProperty("Reviewscount", productReviews.size)
            addProperty("productRate", productRate)
        }
    }

    private fun login(form: Map<String, String>): JsonObject {
        val socialId = form["socialId"].orEmpty()
        val via = form["via"].orEmpty()
        if (socialId.isEmpty() || via.isEmpty()) return failure(422, "socialId and via are required")
        var user = items("users").firstOrNull { it.text("adv_social_id") == socialId && it.text("via") == via }
        if (user == null) {
            user = JsonObject().apply {
                addProperty("adv_id", items("users").maxOfOrNull { it.get("adv_id").asInt }?.plus(1) ?: 1)
                addProperty("adv_name", form["name"].orEmpty())
                addProperty("adv_email", form["email"].orEmpty())
                addProperty("adv_social_id", socialId)
                addProperty("via", via)
                addProperty("adv_login_with", via)
                addProperty("adv_image_url", form["image"].orEmpty())
                addProperty("adv_status", "active")
                addProperty("adv_player_ids", form["playerId"].orEmpty())
            }
            data.getAsJsonArray("users").add(user)
        }
        return success(user)
    }

    private fun getNews(form: Map<String, String>): JsonObject {
        val news = items("news").sortedByDescending { it.text("news_created_at") }
        val perPage = form["perPage"]?.toIntOrNull()?.takeIf { it > 0 } ?: Math.max(news.size, 1)
        val page = form["page"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        return listAnswer(news.drop((page - 1) * perPage).take(perPage)).apply {
            addProperty("totalPages", (news.size + perPage - 1) / perPage)
        }
    }

    private fun increaseNewsViews(newsId: String): JsonObject {
        val news = items("news").firstOrNull { it.text("news_id") == newsId } ?: return failure(404, "unknown news")
        news.addProperty("news_views", news.get("news_views").asInt + 1)
        return success(news.get("news_views"))
    }

    private fun saveContactUs(form: Map<String, String>): JsonObject {
        val fields = listOf("name", "mobile", "email", "subject", "message", "type")
        if (fields.any { form[it].isNullOrBlank() }) return failure(422, "every field is required")
        data.getAsJsonArray("contactMessages").add(JsonObject().apply { fields.forEach { addProperty(it, form[it]) } })
        return success(JsonPrimitive("saved"))
    }

    private fun items(name: String): List<JsonObject> {
        return data.getAsJsonArray(name).map { it.asJsonObject }
    }

    private fun price(product: JsonObject): Double {
        return product.text("serv_price").toDoubleOrNull() ?: 0.0
    }

    private fun JsonObject.text(key: String): String {
        val value = get(key)
        return if (value == null || value.isJsonNull) "" else value.asString
    }

    private fun success(value: JsonElement): JsonObject {
        return JsonObject().apply {
            addProperty("status", 200)
            addProperty("message", "success")
            addProperty("sub_message", "")
            add("return", value)
        }
    }

    /** A non-200 status; `return` is an empty string, not a list. */
    private fun failure(status: Int, message: String): JsonObject {
        return JsonObject().apply {
            addProperty("status", status)
            addProperty("message", message)
            addProperty("sub_message", "")
            addProperty("return", "")
        }
    }

    /** The items, or where there are none the failure answer that the app's screens expect. */
    private fun listAnswer(list: List<JsonObject>): JsonObject {
        if (list.isEmpty()) return failure(204, "no data")
        return success(JsonArray().apply { list.forEach { add(it) } })
    }
}
