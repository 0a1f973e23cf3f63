/*
 * Exercises the screens that mostly show server text: the news list and details, the contact form
 * with its links, about, privacy and terms, and the gold and currency prices. All of them read
 * from ApiServer. Some tests change its data before launching (extra news, ads switched off, an
 * HTTP error), and others read it afterwards to see what the app sent (stored contact messages, a
 * news view count). Input goes through the real views. Outgoing intents are read from
 * Robolectric's shadows instead of being followed.
 */
package com.beldetia.ts3era

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import apistub.ApiServer
import com.beldetia.ts3era.data.models.NewsModel
import com.beldetia.ts3era.ui.activites.ContactUs.ContactUsActivity
import com.beldetia.ts3era.ui.activites.CurrencyActivity.CurrencyActivity
import com.beldetia.ts3era.ui.activites.GoldPriceActivity.GoldActivity
import com.beldetia.ts3era.ui.activites.NewsDetails.NewsDetialsActivity
import com.beldetia.ts3era.ui.activites.NewsList.NewsList
import com.beldetia.ts3era.ui.activites.PrivacyPolicyAndTerms.PrivacyPolicyAndTerms
import com.beldetia.ts3era.ui.activites.aboutApp.AboutApp
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class InfoScreensTest : AppTest() {

    private fun newsList(news: NewsList): RecyclerView {
        return news.findViewById(R.id.rv__list_news)
    }

    @Test
    fun newsListShowsTheNewestFirstAndOpensTheDetails() {
        val news = launch(NewsList::class.java)
        // The wait needs both the three loaded items and a laid-out row, so the rows are not read
        // before the adapter has bound them.
        waitUntil { news.newsList.size == 3 && newsList(news).childCount >= 1 }
        // ApiServer sorts news by news_created_at as text, in descending order. That format orders
        // the same way the dates do, so the first row is the newest.
        assertEquals(listOf("New phones this month", "Three new phones reach the shops.", "30 views", "Tech Weekly . 1 day ago"),
            rows(newsList(news))[0])
        assertEquals("Gold prices rise", news.newsList[1].news_title)
        tapRow(newsList(news), "New phones this month")
        val details = launchNext(news) as NewsDetialsActivity
        assertTrue(shownTexts(details).containsAll(listOf("News details", "New phones this month", "Three new phones reach the shops.")))
    }

    @Test
    fun newsListLoadsTheNextPageAtTheEnd() {
        // Each added news item gets id 100 + i. Its day is i % 28 + 1, which always stays from 1
        // to 28: for example, i 27 gives day 28 and i 28 gives day 1.
        addCopies("news", 2, 50) { i ->
            addProperty("news_id", 100 + i)
            addProperty("news_created_at", "2026-01-%02d 09:00:00".format(i % 28 + 1))
        }
        val news = launch(NewsList::class.java)
        // 53 news items now exist, and the first page brings 50 of them.
        waitUntil { news.newsList.size == 50 }
        // the end is reached twice before the next page arrives, which asks for it once
        reachTheEndTwice(newsList(news), 49) { news.newsList.size >= 53 }
        // Exactly 53 means the 3 items of the second page were added only once.
        assertEquals(53, news.newsList.size)
        assertEquals(3, news.page)
        // the list stays where it was scrolled to
        assertTrue((newsList(news).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
    }

    @Test
    fun newsDetailsCountTheViewOnTheServer() {
        // The item is parsed from ApiServer's own first news entry and passed in the intent.
        val item = Gson().fromJson(ApiServer.data.getAsJsonArray("news")[0], NewsModel.Return::class.java)
        val details = launch(NewsDetialsActivity::class.java, Intent(context, NewsDetialsActivity::class.java).putExtra("newsObject", item))
        val seen = details.findViewById<TextView>(R.id.numOfSeenTextView)
        // ApiServer's increaseNewsViews adds one to news_views and answers the new count. The
        // screen shows that answer, and the data check confirms the server counted this view.
        waitUntil { seen.text == "( 13 views )" }
        assertEquals(13, ApiServer.data.getAsJsonArray("news")[0].asJsonObject.get("news_views").asInt)
    }

    /**
     * Sets each field by view id. Later pairs overwrite earlier ones, which lets
     * eachBrokenContactRuleBlocksSending break one field at a time.
     */
    private fun fill(contact: ContactUsActivity, vararg values: Pair<Int, String>) {
        for ((id, value) in values) contact.findViewById<EditText>(id).setText(value)
    }

    /** Fills the contact form with a valid suggestion and taps send. */
    private fun sendValidMessage(contact: ContactUsActivity) {
        fill(contact, R.id.nameEditTextView to "Sara", R.id.phoneEditTextView to "01234567890", R.id.emailEditTextView to "sara@example.com",
            R.id.msgTitleEditTextView to "Prices", R.id.msgContentEditTextView to "Please add tablets.")
        // Spinner position 1 is the suggestion reason. The wait is needed because a Spinner
        // reports a new selection through a posted callback, not during setSelection.
        contact.findViewById<Spinner>(R.id.spinner_sample).setSelection(1)
        waitUntil { contact.msgReason == "suggest" }
        contact.findViewById<View>(R.id.sendButton).performClick()
    }

    /**
     * Counts the contact messages ApiServer has stored so far.
     */
    private fun messages(): Int {
        return ApiServer.data.getAsJsonArray("contactMessages").size()
    }

    @Test
    fun contactUsSendsAValidMessageAndGoesHome() {
        val contact = launch(ContactUsActivity::class.java)
        val phone = contact.findViewById<TextView>(R.id.contactUsPhoneTextView)
        // The phone line becomes visible only once the settings answer has arrived. Its text and
        // the mail address come from ApiServer's settings.
        waitUntil { phone.visibility == View.VISIBLE }
        assertEquals("01000000000", phone.text)
        assertEquals("info@example.com", contact.findViewById<TextView>(R.id.contactUsMailTextView).text)

        sendValidMessage(contact)
        waitUntil { latestAlert() != null }
        // ApiServer's saveContactUs stores a message only when all six fields are non-blank. The
        // stored type and message show what the form sent.
        val stored = ApiServer.data.getAsJsonArray("contactMessages")[0].asJsonObject
        assertEquals("suggest", stored.get("type").asString)
        assertEquals("Please add tablets.", stored.get("message").asString)
        assertEquals("Your message was sent", shadowOf(latestAlert()!!).message)
        // Confirming the success dialog must leave the form for the main screen.
        tapButton(latestAlert()!!, DialogInterface.BUTTON_POSITIVE)
        assertEquals(MainActivity::class.java.name, shadowOf(contact).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachBrokenContactRuleBlocksSending() {
        val contact = launch(ContactUsActivity::class.java)
        waitUntil { contact.email.isNotEmpty() }
        // The valid e-mail mixes case and has a subdomain, so the e-mail rule must accept both.
        val valid = arrayOf(R.id.nameEditTextView to "Sara", R.id.phoneEditTextView to "01234567890", R.id.emailEditTextView to "Sara@Mail.Example.COM",
            R.id.msgTitleEditTextView to "Prices", R.id.msgContentEditTextView to "Please add tablets.")
        // Each pair breaks one field: an empty name, a phone with 10 digits instead of 11, an
        // e-mail without @, one without a dot after @, an empty title and an empty message.
        val broken = listOf(
            (R.id.nameEditTextView to "") to "Name is required",
            (R.id.phoneEditTextView to "0123456789") to "Please enter a valid phone number",
            (R.id.emailEditTextView to "sara.example.com") to "Please enter a valid email",
            (R.id.emailEditTextView to "sara@examplecom") to "Please enter a valid email",
            (R.id.msgTitleEditTextView to "") to "Title is required",
            (R.id.msgContentEditTextView to "") to "Message is required")
        contact.findViewById<Spinner>(R.id.spinner_sample).setSelection(3)
        waitUntil { contact.msgReason == "other" }
        // The form is refilled with valid values before each case, so only the broken field can
        // cause the toast. The reason stays "other" throughout.
        for ((field, toast) in broken) {
            fill(contact, *valid)
            fill(contact, field)
            contact.findViewById<View>(R.id.sendButton).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        fill(contact, *valid)
        // Position 0 leaves msgReason as "0", which the screen must treat as no reason chosen.
        contact.findViewById<Spinner>(R.id.spinner_sample).setSelection(0)
        waitUntil { contact.msgReason == "0" }
        contact.findViewById<View>(R.id.sendButton).performClick()
        assertTrue(ShadowToast.showedToast("Please choose a reason"))
        // The pause gives a request, had one gone out, time to reach ApiServer before the stored
        // messages are counted.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(0, messages())
    }

    @Test
    fun contactUsCallsMailsAndOpensEachSocialLink() {
        // Robolectric's package manager knows no app for this mailto intent until one is
        // registered here, so the mail tap can find an app to open.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@example.com")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } })
        // The expected ACTION_CALL for the phone tap needs CALL_PHONE, which is granted to the
        // application before launch.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val contact = launch(ContactUsActivity::class.java)
        waitUntil { contact.email.isNotEmpty() }
        // Each tap is read back at once from the next started intent, so the list holds action and
        // data in tap order.
        val opened = listOf(R.id.contactUsPhoneTextView, R.id.contactUsMailTextView, R.id.facebookIcon, R.id.twitterIcon, R.id.instaIcon).map {
            contact.findViewById<View>(it).performClick()
            shadowOf(contact).nextStartedActivity.let { intent -> intent.action + " " + intent.data }
        }
        assertEquals(listOf("android.intent.action.CALL tel:01000000000", "android.intent.action.SENDTO mailto:info@example.com",
            "android.intent.action.VIEW https://facebook.example.com/ts3era", "android.intent.action.VIEW https://twitter.example.com/ts3era",
            "android.intent.action.VIEW https://instagram.example.com/ts3era"), opened)
    }

    @Test
    fun anHttpErrorLeavesTheInfoScreensOpenAndShowsTheSendError() {
        // From here on, ApiServer answers every API call with a bare 500, so each screen's load
        // fails. These launches only check that no loading dialog is left open.
        ApiServer.httpStatus = 500
        launch(AboutApp::class.java)
        waitUntil { !progressShowing() }
        for (viewType in listOf("Privacy", "Terms")) {
            launch(PrivacyPolicyAndTerms::class.java, Intent(context, PrivacyPolicyAndTerms::class.java).putExtra("viewType", viewType))
            waitUntil { !progressShowing() }
        }
        val contact = launch(ContactUsActivity::class.java)
        waitUntil { !progressShowing() }
        // The settings load failed, so the phone line stays hidden.
        assertEquals(View.GONE, contact.findViewById<View>(R.id.contactUsPhoneTextView).visibility)
        sendValidMessage(contact)
        // The send also fails, and it must end in the error toast with no progress dialog left
        // showing.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong, please try again" }
        assertFalse(progressShowing())
    }

    @Test
    fun aboutPrivacyAndTermsShowTheirTextWithoutTags() {
        val about = launch(AboutApp::class.java)
        waitUntil { about.findViewById<View>(R.id.aboutAppImage).visibility == View.VISIBLE }
        // The expected texts carry no markup. "About" runs straight into the next sentence,
        // exactly as the screen shows it.
        assertEquals("AboutPrices of mobiles, laptops and more, every day.", about.findViewById<TextView>(R.id.aboutAppContent).text)
        for ((viewType, text) in listOf("Privacy" to "We keep your name and e-mail only to sign you in.", "Terms" to "Prices are given for information only.")) {
            val page = launch(PrivacyPolicyAndTerms::class.java, Intent(context, PrivacyPolicyAndTerms::class.java).putExtra("viewType", viewType))
            val content = page.findViewById<TextView>(R.id.termsOrPrivacyContent)
            // Each page loads its text after launch, so the check waits until the view has any
            // text.
            waitUntil { content.text.isNotEmpty() }
            assertEquals(text, content.text)
        }
    }

    @Test
    fun goldPricesAlternateRowColoursAndShowTheBanner() {
        val gold = launch(GoldActivity::class.java)
        val list = gold.findViewById<RecyclerView>(R.id.rv__list_gold)
        waitUntil { list.childCount == 4 && gold.findViewById<View>(R.id.googleAdsView).visibility == View.VISIBLE }
        assertEquals(listOf("24 carat", "2100", "2120"), rows(list)[0])
        // Rows alternate by position: even positions are FFFFFFFF and odd ones FFF2F2F2.
        assertEquals(listOf(0xFFFFFFFF.toInt(), 0xFFF2F2F2.toInt(), 0xFFFFFFFF.toInt(), 0xFFF2F2F2.toInt()),
            (0 until 4).map { (list.getChildAt(it).background as ColorDrawable).color })
    }

    @Test
    fun currencyPricesShowWithoutTheBannerWhenAdsAreOff() {
        // ApiServer's getAdsStatus answers with the data's adsStatus, so setting it to off before
        // launch turns the banner off for this screen.
        ApiServer.data.add("adsStatus", JsonPrimitive("off"))
        val currency = launch(CurrencyActivity::class.java)
        val list = currency.findViewById<RecyclerView>(R.id.rv__list_Currency)
        waitUntil { list.childCount == 3 }
        assertEquals(listOf("US dollar", "47.60", "47.50"), rows(list)[0])
        // The ads status may arrive after the list. The pause lets it be handled first, so a
        // banner that is still gone means the off case, not a late answer.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(View.GONE, currency.findViewById<AdView>(R.id.googleAdsView).visibility)
    }
}
