/*
 * Tests the review flow: the reviews list reached from product details, the add-review form with
 * its checks, the sign-in prompt for guests, and how details pick up a new review's count and
 * rate. Products and reviews come from ApiServer, whose addReview stores the review and recomputes
 * the product's rate and review count. Details and one reviews screen are built with Robolectric
 * controllers. The tests can then run them through pause, stop, restart and resume and check what
 * they show on return. A signed-in user is set up by writing preferences, not by going through
 * login.
 */
package com.beldetia.ts3era

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import apistub.ApiServer
import com.beldetia.ts3era.data.models.ProductModel
import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.beldetia.ts3era.ui.activites.AddReview.AddReviewActivity
import com.beldetia.ts3era.ui.activites.ListReviews.ReviewsActivity
import com.beldetia.ts3era.ui.activites.ProductsDetails.ProductDetails
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R
import com.beldetia.ts3eraApp.ui.activites.Login_SignUp.LoginAndSignUpActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class ReviewsTest : AppTest() {

    /**
     * Writes userId and isLogged through AppPreferenceHelper. ApiServer's addReview accepts a
     * userId only if it is one of its users, so 2 is accepted and 99 is refused.
     */
    private fun signIn(userId: String) {
        val preferences = AppPreferenceHelper.getInstance(context)
        preferences.cashString("userId", userId)
        preferences.cashBoolean("isLogged", true)
    }

    /**
     * Builds product details for ApiServer's product at this index. It returns the controller, not
     * the activity, so a test can run the screen through its lifecycle later.
     */
    private fun details(index: Int): ActivityController<ProductDetails> {
        val product = Gson().fromJson(ApiServer.data.getAsJsonArray("products")[index], ProductModel.Return::class.java)
        val intent = Intent(context, ProductDetails::class.java).putExtra("productObject", product)
        return Robolectric.buildActivity(ProductDetails::class.java, intent).setup()
    }

    private fun addReview(productId: String): AddReviewActivity {
        return launch(AddReviewActivity::class.java, Intent(context, AddReviewActivity::class.java).putExtra("productId", productId))
    }

    /** Opens the add-review screen, picks the stars, writes the text and taps save. */
    private fun sendReview(productId: String, stars: Float, text: String): AddReviewActivity {
        val add = addReview(productId)
        add.findViewById<RatingBar>(R.id.ratingBar).rating = stars
        add.findViewById<EditText>(R.id.reviewContentTextView).setText(text)
        add.findViewById<View>(R.id.saveButton).performClick()
        return add
    }

    private fun reviewRows(reviews: ReviewsActivity): List<List<String>> {
        return rows(reviews.findViewById(R.id.rv__list_reviews))
    }

    @Test
    fun detailsOpenTheReviewsOfTheProductAndTheAddButton() {
        val details = details(0).get()
        details.findViewById<View>(R.id.numOfReview).performClick()
        val reviews = launchNext(details) as ReviewsActivity
        // The reviews screen opened from the review count lists this product's two reviews, with
        // the user names that ApiServer joins in from its users.
        waitUntil { reviewRows(reviews).size == 2 }
        assertEquals(listOf(listOf("Sara Ahmed", "Good phone for its price."), listOf("Omar Ali", "The battery lasts all day.")), reviewRows(reviews))
        val list = reviews.findViewById<RecyclerView>(R.id.rv__list_reviews)
        assertEquals(4f, list.getChildAt(0).findViewById<RatingBar>(R.id.ratingBar).rating)

        // The more-reviews button must start reviews for the same product, id 101.
        details.findViewById<View>(R.id.moreReviewImageButton).performClick()
        assertEquals("101", shadowOf(details).nextStartedActivity.getStringExtra("productId"))

        reviews.findViewById<View>(R.id.addReviewButton).performClick()
        val add = shadowOf(reviews).nextStartedActivity
        assertEquals(AddReviewActivity::class.java.name, add.component!!.className)
        assertEquals("101", add.getStringExtra("productId"))
    }

    @Test
    fun aProductWithoutReviewsShowsTheEmptyView() {
        // ApiServer answers an empty review list with a failure of status 204 whose return is an
        // empty string. The screen must show that as its empty view.
        val reviews = launch(ReviewsActivity::class.java, Intent(context, ReviewsActivity::class.java).putExtra("productId", "102"))
        waitUntil { reviews.findViewById<View>(R.id.reviewEmptyView).visibility == View.VISIBLE }
        assertEquals("No reviews yet", reviews.findViewById<TextView>(R.id.emptyTextView).text)
        assertEquals(View.GONE, reviews.findViewById<View>(R.id.rv__list_reviews).visibility)
    }

    @Test
    fun aSignedInUsersReviewIsSentListedAndRefreshesTheDetails() {
        signIn("2")
        // Details of product 102 and a reviews screen for it are set up before the review is sent.
        // Both must refresh afterwards, because the new data did not exist when they loaded.
        val detailsController = details(1)
        val reviewsController = Robolectric.buildActivity(ReviewsActivity::class.java,
            Intent(context, ReviewsActivity::class.java).putExtra("productId", "102")).setup()
        // ApiServer takes user 2 and the 3 stars and stores the review. It sets product 102's rate
        // to the rounded average, 3 for its single review, and its review count to 1.
        val add = sendReview("102", 3f, "Good value.")
        waitUntil { latestAlert() != null }
        val alert = latestAlert()!!
        assertEquals("Your review was sent", shadowOf(alert).message)
        tapButton(alert, DialogInterface.BUTTON_POSITIVE)
        // Confirming the success dialog must close the add-review screen.
        assertTrue(add.isFinishing)

        // Going from pause back to resume brings the reviews screen back. Its list must now hold
        // the new review under user 2's name.
        reviewsController.pause().stop().restart().start().resume()
        val reviews = reviewsController.get()
        waitUntil { reviewRows(reviews).size == 1 }
        assertEquals(listOf("Omar Ali", "Good value."), reviewRows(reviews)[0])

        detailsController.pause().stop().restart().start().resume()
        val details = detailsController.get()
        // After the same lifecycle round, details must show the new count and rate.
        assertEquals("1 reviews", details.findViewById<TextView>(R.id.numOfReview).text)
        assertEquals(3f, details.findViewById<RatingBar>(R.id.ratingBar).rating)

        // another product's details keep their own count and rate
        val other = details(0)
        // Product 101 still shows its own 2 reviews and rate 4 after a return, so the new values
        // are not applied to every product.
        other.pause().stop().restart().start().resume()
        assertEquals("2 reviews", other.get().findViewById<TextView>(R.id.numOfReview).text)
        assertEquals(4f, other.get().findViewById<RatingBar>(R.id.ratingBar).rating)
    }

    @Test
    fun missingStarsOrTextSendNothing() {
        signIn("2")
        val add = addReview("102")
        // Saving with neither stars nor text shows both messages. showedToast looks at every toast
        // shown, not only the latest.
        add.findViewById<View>(R.id.saveButton).performClick()
        assertTrue(ShadowToast.showedToast("Please choose the stars"))
        assertTrue(ShadowToast.showedToast("Please write your review"))
        // With 5 stars, only the text is missing, so its message must be the latest toast.
        add.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        add.findViewById<View>(R.id.saveButton).performClick()
        assertEquals("Please write your review", ShadowToast.getTextOfLatestToast())
        // The pause lets a request, had one gone out, reach ApiServer. Afterwards there must be no
        // success dialog and product 102 must still have no review. The single review of 103 shows
        // that the count reads the data.
        Thread.sleep(300)
        waitUntil { true }
        assertNull(latestAlert())
        assertEquals(1, ApiServer.data.getAsJsonArray("reviews").count { it.asJsonObject.get("srv_service_id").asInt == 103 })
        assertEquals(0, ApiServer.data.getAsJsonArray("reviews").count { it.asJsonObject.get("srv_service_id").asInt == 102 })
    }

    @Test
    fun aGuestIsAskedToSignInFirst() {
        // No signIn happens here, so the save button must ask for sign-in instead of sending.
        val add = addReview("102")
        add.findViewById<View>(R.id.saveButton).performClick()
        val dialog = latestAlert()!!
        assertEquals("Please sign in first", shadowOf(dialog).message)
        // Agreeing opens the sign-in screen and closes the form. Declining, on a fresh form, goes
        // to the main screen instead.
        tapButton(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(LoginAndSignUpActivity::class.java.name, shadowOf(add).nextStartedActivity.component!!.className)
        assertTrue(add.isFinishing)

        val again = addReview("102")
        again.findViewById<View>(R.id.saveButton).performClick()
        tapButton(latestAlert()!!, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun anHttpErrorClosesTheLoadingDialogsAndShowsTheSendError() {
        signIn("2")
        // Every API answer is a bare 500, so the reviews load and the send both fail. The dialogs
        // must close and only the error toast may appear.
        ApiServer.httpStatus = 500
        launch(ReviewsActivity::class.java, Intent(context, ReviewsActivity::class.java).putExtra("productId", "101"))
        waitUntil { !progressShowing() }
        sendReview("102", 4f, "Nice.")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong, please try again" }
        assertFalse(progressShowing())
        assertNull(latestAlert())
    }

    @Test
    fun theServerRefusesTheReviewOfAnUnknownUser() {
        // User 99 is not among ApiServer's users, so addReview answers HTTP 200 with a body whose
        // status is 404. The app must treat that body as a failure.
        signIn("99")
        sendReview("102", 4f, "Nice.")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong, please try again" }
        assertNull(latestAlert())
        // Nothing was saved under reviewCount in reviewInfo, so reading it back gives the empty
        // default.
        assertEquals("", context.getSharedPreferences("reviewInfo", 0).getString("reviewCount", ""))
    }
}
