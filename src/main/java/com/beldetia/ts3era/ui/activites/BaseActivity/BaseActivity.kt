/*
 * Builds the shared screen shell for the app: a layout with a toolbar and a navigation drawer,
 * into whose content_frame subclasses such as CategoriesActivity inflate their own views. onCreate
 * sets that layout and the toolbar, then getUserName fills the drawer header for the current login
 * state, then init wires the drawer to a custom toolbar menu button. Picking a drawer item starts
 * the matching activity. The Home and Categories items also finish this one. Every view lookup
 * assumes activity_base is already set, so setContentView has to come first.
 */
package com.beldetia.ts3era.ui.activites.BaseActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.beldetia.ts3era.data.pref.PreferenceHelper
import com.beldetia.ts3era.data.pref.UserLoggedData
import com.beldetia.ts3era.ui.activites.Categories.CategoriesActivity
import com.beldetia.ts3era.ui.activites.ContactUs.ContactUsActivity
import com.beldetia.ts3era.ui.activites.FavoritesActivity.FavoritesActivity
import com.beldetia.ts3era.ui.activites.NewsList.NewsList
import com.beldetia.ts3era.ui.activites.Notifications.NotificationsActivity
import com.beldetia.ts3era.ui.activites.PrivacyPolicyAndTerms.PrivacyPolicyAndTerms
import com.beldetia.ts3era.ui.activites.SearchActivity.SearchActivity
import com.beldetia.ts3era.ui.activites.aboutApp.AboutApp
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R
import com.beldetia.ts3eraApp.ui.activites.Login_SignUp.LoginAndSignUpActivity

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

open class BaseActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    private var mPreferenceHelper : PreferenceHelper? = null


    /**
     * Wrapping the base context with Calligraphy lets custom fonts apply to every view inflated by
     * this activity and its subclasses.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * The order matters: getUserName and init both look up the drawer, header and toolbar views of
     * activity_base, so they can only run after setContentView. Subclasses call super.onCreate
     * before inflating their own content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar).visibility =View.VISIBLE
        getUserName()
        init()
    }
    /**
     * The toggle still listens to the drawer, but its drawer indicator is turned off below. The
     * ImageButton in the toolbar is therefore the control that opens the drawer.
     */
    fun init() {


        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawer_layout),
            findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        // syncState makes the toggle's state match whether the drawer is open right now.
        toggle.syncState()


        // Clearing the action bar title leaves the app_toolbar_title TextView as the visible
        // title. Subclasses overwrite its text, as CategoriesActivity does.
        title = ""
        findViewById<TextView>(R.id.app_toolbar_title).text = getString(R.string.home)
        findViewById<ImageButton>(R.id.app_toolbar_menu_button).visibility = View.VISIBLE




        // Taps on drawer items are routed to onNavigationItemSelected below.
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toggle.isDrawerIndicatorEnabled = false
        toggle.setHomeAsUpIndicator(null)
        findViewById<ImageButton>(R.id.app_toolbar_menu_button).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        }
    }


    /**
     * Back first closes an open drawer. It only leaves the screen when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Fills header view 0 of the drawer. When a user is logged in, the label reads logOut and a
     * tap clears shared preferences, opens the login screen and finishes this activity. Otherwise
     * the label invites login and a tap opens the same screen without clearing anything. The
     * logout listener reads mPreferenceHelper, which is assigned further down in this same call,
     * so it is set before any tap can happen.
     */
    fun getUserName(){
        if ( UserLoggedData().checkIfUserIsLoggedIn(this)){

            findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.loginLogoutTextView).text = getString(R.string.logOut)
            findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.loginLogoutTextView).setOnClickListener {


                mPreferenceHelper!!.clearSharedPreferences()

                startActivity(Intent(applicationContext, LoginAndSignUpActivity::class.java))
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                finish()

            }



            // Because of this guard, the helper is fetched and the stored "name" is shown only on
            // the first call for this instance. A missing name shows as an empty string.
            if (mPreferenceHelper == null){
                mPreferenceHelper = AppPreferenceHelper.getInstance(this)

                findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.userNameTextView).
                        text = mPreferenceHelper!!.getString("name", "")


            }


        }
        else{
            findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.loginLogoutTextView).text = getString(R.string.LoginDialog)
            findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.loginLogoutTextView).setOnClickListener {

                startActivity(Intent(applicationContext, LoginAndSignUpActivity::class.java))

                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()

                finish()

            }
        }

    }



    /**
     * action_menu_presenter is reported as handled by returning true, with no other work. Every
     * other id falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_menu_presenter ->{

                true
            }

            else -> {
                super.onOptionsItemSelected(item)

            }
        }
    }

    /**
     * Home and Categories finish this activity after starting the target, so it is replaced rather
     * than left on the back stack. The other targets keep it on the stack for Back. Returning
     * false tells NavigationView not to show the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.nav_home -> {
                startActivity(Intent(applicationContext, MainActivity::class.java))
                finish()
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
            R.id.nav_categories -> {
                val intent = Intent(applicationContext, CategoriesActivity::class.java)
                // "0" is the catId that CategoriesActivity treats as the top-level list, which
                // titles its toolbar with the category string.
                intent.putExtra("catId", "0")
                startActivity(intent)
                finish()
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }

            R.id.nav_notifications -> {

                startActivity(Intent(applicationContext, NotificationsActivity::class.java))
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }

            R.id.nav_aboutApp -> {
                startActivity(Intent(applicationContext, AboutApp::class.java))
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
            R.id.nav_contactUs -> {
                startActivity(Intent(applicationContext, ContactUsActivity::class.java))
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }

            R.id.nav_privacy ->{
                val intent = Intent(applicationContext, PrivacyPolicyAndTerms::class.java)
                intent.putExtra("viewType","Privacy")
                startActivity(intent)
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }

            R.id.nav_terms ->{
                val intent = Intent(applicationContext, PrivacyPolicyAndTerms::class.java)
                intent.putExtra("viewType","Terms")
                startActivity(intent)
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }

            R.id.nav_favorite -> {
                startActivity(Intent(applicationContext, FavoritesActivity::class.java))

            }

            R.id.nav_news ->{
                startActivity(Intent(applicationContext, NewsList::class.java))


            }

            R.id.nav_search ->{
                // Each search extra is sent as an empty string, so every key is present when the
                // screen starts.
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("catIdSearch","")
                intent.putExtra("catNameSearch","")
                intent.putExtra("productNameSearch","")
                intent.putExtra("minPriceSearch","")
                intent.putExtra("maxPriceSearch","")

                startActivity(intent)
            }



        }

        // This close covers the favorite, news and search branches, which do not close the drawer
        // themselves.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return false
    }

}
