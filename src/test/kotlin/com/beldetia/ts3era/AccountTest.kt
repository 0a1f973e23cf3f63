/*
 * Robolectric tests of the account flows: Facebook and Google sign-in from the login screen, the
 * screen's sign-in/sign-up toggle and skip, the drawer header for a guest and for a signed-in
 * user, the drawer's routes, and the notifications screen. Each test starts from AppTest's reset
 * state. It either signs a user in directly through the preferences or drives the login screen,
 * then checks the stored user fields, the started intents and the shown texts. Some tests read
 * ApiServer's users back to check that no account was added.
 */
package com.beldetia.ts3era

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import apistub.ApiServer
import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.beldetia.ts3era.data.pref.UserLoggedData
import com.beldetia.ts3era.ui.activites.Notifications.NotificationsActivity
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R
import com.beldetia.ts3eraApp.ui.activites.Login_SignUp.LoginAndSignUpActivity
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {

    /**
     * Marks a user as signed in by writing preferences directly, with no login screen or server
     * call; only userId, name and isLogged are set.
     */
    private fun signIn(userId: String, name: String) {
        val preferences = AppPreferenceHelper.getInstance(context)
        preferences.cashString("userId", userId)
        preferences.cashString("name", name)
        preferences.cashBoolean("isLogged", true)
    }

    private fun header(activity: MainActivity, id: Int): TextView {
        // The header views belong to the NavigationView's first header view, so they are looked up
        // through it.
        return activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById(id)
    }

    private fun texts(login: LoginAndSignUpActivity): List<String> {
        // The four labels that change when the screen toggles between sign-in and sign-up, in the
        // fixed order the tests compare against.
        return listOf(R.id.loginSignUpTextView, R.id.FBButton, R.id.googleButton, R.id.createAccountOrLoginActivityButton)
            .map { login.findViewById<TextView>(it).text.toString() }
    }

    /** Taps the Google button and answers the sign-in screen that it opens. */
    private fun signInWithGoogle(login: LoginAndSignUpActivity, resultCode: Int) {
        login.findViewById<View>(R.id.googleButton).performClick()
        // The Google button starts another activity for a result. Feeding that same intent back
        // with resultCode plays the user's answer on that screen, and the empty Intent carries no
        // extras.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, resultCode, Intent())
    }

    @Test
    fun facebookSignInLogsInOnTheServerKeepsTheUserAndGoesHome() {
        // A current Facebook token is set before launch, as if the user had already approved the
        // app in Facebook.
        AccessToken.setCurrentAccessToken(AccessToken("fb-3003", "Mona Hassan", "mona@example.com", "http://127.0.0.1:8089/images/mona.png"))
        val login = launch(LoginAndSignUpActivity::class.java)
        login.findViewById<View>(R.id.FBButton).performClick()
        // The server's answer arrives asynchronously, so the test waits for the home intent
        // instead of checking at once.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        val preferences = AppPreferenceHelper.getInstance(context)
        // The stored id is the server's id for this user, not the Facebook id the token carries.
        assertEquals("3", preferences.getString("userId", ""))
        assertEquals("Mona Hassan", preferences.getString("name", ""))
        assertEquals("mona@example.com", preferences.getString("email", ""))
        assertEquals("facebook", preferences.getString("via", ""))
        assertTrue(UserLoggedData().checkIfUserIsLoggedIn(context))
        assertEquals(View.LAYOUT_DIRECTION_RTL, login.resources.configuration.layoutDirection)

        val home = launch(MainActivity::class.java)
        // A fresh home screen reads the stored user, so its header offers sign-out and shows the
        // name.
        assertEquals("Sign out", header(home, R.id.loginLogoutTextView).text)
        assertEquals("Mona Hassan", header(home, R.id.userNameTextView).text)
    }

    @Test
    fun googleSignInFindsTheKnownUser() {
        GoogleSignIn.signedInAccount = GoogleSignInAccount("g-2002", "Omar Ali", "Omar", "Ali", "omar@example.com",
            Uri.parse("http://127.0.0.1:8089/images/omar.png"))
        val login = launch(LoginAndSignUpActivity::class.java)
        signInWithGoogle(login, Activity.RESULT_OK)
        // Polls until the preferences report a signed-in user, because the answer arrives
        // asynchronously.
        waitUntil { UserLoggedData().checkIfUserIsLoggedIn(context) }
        assertEquals("2", AppPreferenceHelper.getInstance(context).getString("userId", ""))
        assertEquals("google", AppPreferenceHelper.getInstance(context).getString("via", ""))
        // The users list still has two rows, so the Google account matched an existing user and no
        // new one was made.
        assertEquals(2, ApiServer.data.getAsJsonArray("users").size())
    }

    @Test
    fun theScreenTogglesBetweenSignInAndSignUpAndSkipGoesHome() {
        val login = launch(LoginAndSignUpActivity::class.java)
        val signIn = listOf("Sign in", "Sign in with Facebook", "Sign in with Google", "No account? Sign up")
        assertEquals(signIn, texts(login))
        login.findViewById<View>(R.id.createAccountOrLoginActivityButton).performClick()
        assertEquals(listOf("Sign up", "Sign up with Facebook", "Sign up with Google", "Have an account? Sign in"), texts(login))
        login.findViewById<View>(R.id.createAccountOrLoginActivityButton).performClick()
        assertEquals(signIn, texts(login))
        login.findViewById<View>(R.id.skipTextView).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCancelledSignInSendsNothingAndAFailedLoginShowsAToast() {
        val login = launch(LoginAndSignUpActivity::class.java)
        login.findViewById<View>(R.id.FBButton).performClick()
        // The Facebook tap has no current token, since AppTest clears it, and the Google result is
        // a cancel.
        signInWithGoogle(login, Activity.RESULT_CANCELED)
        // Sleeping and then idling once gives any request that was sent time to come back, so a
        // toast or stored user from it would show in the checks below.
        Thread.sleep(300)
        waitUntil { true }
        assertNull(ShadowToast.getLatestToast())
        assertFalse(UserLoggedData().checkIfUserIsLoggedIn(context))
        assertEquals(2, ApiServer.data.getAsJsonArray("users").size())

        // the server refuses a sign-in without an account id
        GoogleSignIn.signedInAccount = GoogleSignInAccount("", "Nobody", "No", "Body", "nobody@example.com", null)
        signInWithGoogle(login, Activity.RESULT_OK)
        // The refusal surfaces only as this toast: nobody is signed in and the login screen stays
        // open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong, please try again" }
        assertFalse(UserLoggedData().checkIfUserIsLoggedIn(context))
        assertFalse(login.isFinishing)
    }

    @Test
    fun theDrawerHeaderShowsAGuestAndLogoutClearsTheUser() {
        val guest = launch(MainActivity::class.java)
        // With nobody signed in, the header's button reads Sign in and opens the login screen.
        assertEquals("Sign in", header(guest, R.id.loginLogoutTextView).text)
        header(guest, R.id.loginLogoutTextView).performClick()
        assertEquals(LoginAndSignUpActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)

        signIn("1", "Sara Ahmed")
        val home = launch(MainActivity::class.java)
        assertEquals("Sara Ahmed", header(home, R.id.userNameTextView).text)
        // The same button signs out a signed-in user: it clears the stored user, opens the login
        // screen and finishes home.
        header(home, R.id.loginLogoutTextView).performClick()
        assertFalse(UserLoggedData().checkIfUserIsLoggedIn(context))
        assertEquals("", AppPreferenceHelper.getInstance(context).getString("userId", ""))
        assertEquals(LoginAndSignUpActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }

    @Test
    fun eachDrawerItemOpensItsScreen() {
        val home = launch(MainActivity::class.java)
        val p = "com.beldetia.ts3era.ui.activites."
        val screens = mapOf(
            R.id.nav_home to "com.beldetia.ts3eraApp.MainActivity",
            R.id.nav_categories to p + "Categories.CategoriesActivity",
            R.id.nav_search to p + "SearchActivity.SearchActivity",
            R.id.nav_favorite to p + "FavoritesActivity.FavoritesActivity",
            R.id.nav_news to p + "NewsList.NewsList",
            R.id.nav_notifications to p + "Notifications.NotificationsActivity",
            R.id.nav_aboutApp to p + "aboutApp.AboutApp",
            R.id.nav_contactUs to p + "ContactUs.ContactUsActivity",
            R.id.nav_privacy to p + "PrivacyPolicyAndTerms.PrivacyPolicyAndTerms",
            R.id.nav_terms to p + "PrivacyPolicyAndTerms.PrivacyPolicyAndTerms")
        // nextStartedActivity takes the intent off the queue, so each round checks only its own
        // item's intent; some items also carry extras their screens read.
        for ((item, screen) in screens) {
            tapMenu(home, item)
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(screen, intent.component!!.className)
            when (item) {
                R.id.nav_categories -> assertEquals("0", intent.getStringExtra("catId"))
                R.id.nav_search -> assertEquals("", intent.getStringExtra("catIdSearch"))
                // Privacy and terms open one screen and are told apart by viewType.
                R.id.nav_privacy -> assertEquals("Privacy", intent.getStringExtra("viewType"))
                R.id.nav_terms -> assertEquals("Terms", intent.getStringExtra("viewType"))
            }
        }
    }

    @Test
    fun aSignedInUserSeesTheirNotifications() {
        signIn("1", "Sara Ahmed")
        val notifications = launch(NotificationsActivity::class.java)
        val list = notifications.findViewById<RecyclerView>(R.id.rv__list_notifications)
        // User 1's two notifications fill the list, each row shown as its message and its relative
        // time.
        waitUntil { list.childCount == 2 }
        assertEquals(listOf(listOf("The price of Galaxy S10 went down.", "2 weeks ago"), listOf("A new laptop was added.", "1 week ago")), rows(list))
    }

    @Test
    fun noNotificationsShowTheEmptyViewAndAGuestIsAskedToSignIn() {
        signIn("2", "Omar Ali")
        val empty = launch(NotificationsActivity::class.java)
        waitUntil { empty.findViewById<View>(R.id.notificationEmptyView).visibility == View.VISIBLE }
        assertEquals("No notifications", empty.findViewById<TextView>(R.id.emptyTextView).text)

        // Clearing the preferences signs the user out, so the next screen sees a guest.
        AppPreferenceHelper.getInstance(context).clearSharedPreferences()
        val guest = launch(NotificationsActivity::class.java)
        val dialog = latestAlert()!!
        assertEquals("Please sign in first", shadowOf(dialog).message)
        // The positive button is the sign-in choice: it opens the login screen and finishes the
        // notifications screen.
        tapButton(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(LoginAndSignUpActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)
        assertTrue(guest.isFinishing)
    }
}
