package com.beldetia.ts3era

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import com.beldetia.ts3eraApp.R
import org.robolectric.RuntimeEnvironment
import apistub.ApiServer
import com.beldetia.ts3era.data.models.Realm.Categories
import com.beldetia.ts3era.data.models.Realm.Favorite
import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.facebook.AccessToken
import com.google.gson.JsonObject
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.squareup.picasso.PicassoProvider
import io.realm.Realm
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Does the host's part for every test: the API stand-in runs with its data file's contents,
 * Picasso's provider is installed, and nobody is signed in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val context: Context
        get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUpHost() {
        ApiServer.start()
        ApiServer.reset()
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.beldetia.ts3eraApp.com.squareup.picasso")
        AppPreferenceHelper.getInstance(context).clearSharedPreferences()
        AccessToken.setCurrentAccessToken(null)
        GoogleSignIn.signedInAccount = null
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.where(Favorite::class.java).findAll().deleteAllFromRealm()
            realm.where(Categories::class.java).findAll().deleteAllFromRealm()
        }
    }

    /** Adds count copies of the stand-in's row at index in the named list, each changed by change. */
    fun addCopies(list: String, index: Int, count: Int, change: JsonObject.(Int) -> Unit) {
        val rows = ApiServer.data.getAsJsonArray(list)
        val row = rows[index].asJsonObject
        for (i in 1..count) rows.add(row.deepCopy().apply { change(i) })
    }

    /**
     * Runs the main looper until the condition holds, as the app's answers arrive; each round also
     * moves the clock on by clockStep, for work posted with a delay.
     */
    fun waitUntil(clockStep: Duration = Duration.ZERO, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(clockStep)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): T {
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** Starts the manifest's launcher activity, as the phone's launcher does. */
    fun launchLauncher(): Activity {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Starts the activity that the given one started last, with its intent. */
    fun launchNext(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** The texts of the shown TextViews, in layout order. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOf(view.text.toString())
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    fun shownTexts(activity: Activity): List<String> {
        return texts(activity.window.decorView)
    }

    /** The list's rows on screen, each as its texts. */
    fun rows(list: RecyclerView): List<List<String>> {
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    /** Taps the list's row that shows the text. */
    fun tapRow(list: RecyclerView, text: String) {
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }.performClick()
    }

    /** The latest alert shown, progress dialogs aside. */
    fun latestAlert(): AlertDialog? {
        return (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it !is ProgressDialog }
    }

    /** Whether the latest dialog shown is a progress dialog still showing. */
    fun progressShowing(): Boolean {
        val dialog = ShadowDialog.getLatestDialog()
        return dialog is ProgressDialog && dialog.isShowing
    }

    /**
     * Scrolls the list to the row at index and reaches the end there twice, as two drags do before
     * the next page arrives; then waits until loaded holds and lets any further answer arrive.
     */
    fun reachTheEndTwice(list: RecyclerView, index: Int, loaded: () -> Boolean) {
        list.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val scrollStopped = RecyclerView::class.java.getDeclaredMethod("dispatchOnScrollStateChanged", Int::class.javaPrimitiveType)
        scrollStopped.isAccessible = true
        repeat(2) { scrollStopped.invoke(list, RecyclerView.SCROLL_STATE_IDLE) }
        waitUntil(Duration.ofMillis(200), loaded)
        Thread.sleep(300)
        waitUntil(Duration.ofMillis(200)) { true }
    }

    /** Taps the alert's button and lets its listener run. */
    fun tapButton(alert: AlertDialog, which: Int) {
        alert.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the drawer's menu item. */
    fun tapMenu(activity: Activity, itemId: Int) {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
    }
}
