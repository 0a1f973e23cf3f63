/*
 * Lets a user log in or sign up through Facebook or Google, sends the resulting profile to the
 * backend login call, and on success saves user fields through the preference helper and restarts
 * into MainActivity under an Arabic locale. onCreate sets the labels, wires the buttons, creates
 * the Facebook callback manager and the Google client, and reads playerId. Both providers end in
 * onActivityResult: Facebook through callbackManager and a Graph request, Google through the
 * RC_SIGN_IN branch. Both build the same parameter map and call login, which shows the progress
 * dialog until onLoginSuccessed or onLoginFiled hides it.
 */
package com.beldetia.ts3eraApp.ui.activites.Login_SignUp

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Toast
import com.beldetia.ts3era.Utils.AppConstants
import com.beldetia.ts3era.Utils.DialogUtils
import com.beldetia.ts3era.data.models.UserModel
import com.beldetia.ts3era.data.network.BaseApi
import com.beldetia.ts3era.data.network.RetrofitClient
import com.beldetia.ts3era.data.pref.AppPreferenceHelper
import com.beldetia.ts3era.data.pref.PreferenceHelper
import com.beldetia.ts3eraApp.MainActivity
import com.beldetia.ts3eraApp.R
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import kotlinx.android.synthetic.main.activity_login_and_sign_up.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import java.security.MessageDigest
import java.util.Arrays
import java.util.Base64
import java.util.Locale

/**
 * Implements OnConnectionFailedListener so it can be passed to enableAutoManage; its
 * onConnectionFailed body is empty.
 */
class LoginAndSignUpActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {
    private var callbackManager: CallbackManager? = null
    /**
     * Only the exact value "Login" selects the login texts; any other value, including null,
     * selects the sign-up texts.
     */
    var viewType: String? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mBaseApi: BaseApi? = null
    private var mPreferenceHelper: PreferenceHelper? = null
    /**
     * Request code that onActivityResult compares against to pick out the Google sign-in result.
     */
    private val RC_SIGN_IN = 9001
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Read in onCreate under the key "playerId" and sent as the playerId parameter of every login
     * request from either provider.
     */
    var playerId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_and_sign_up)


        // Set before determineViewType so the screen always opens in login mode.
        viewType = "Login"
        determineViewType()
        buttonsAction()

        // Must exist before any Facebook button click, because the login callback is registered on
        // it and onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create()

        loginWithFB()
        loginWithGoogle()
        // The field starts null, so on a first onCreate this block always runs; cashUserData
        // repeats the same null check.
        if (mPreferenceHelper == null) {
            mPreferenceHelper = AppPreferenceHelper.getInstance(this)
            playerId = mPreferenceHelper!!.getString("playerId", "")
            Log.i("PlayerId",playerId)
        }

        getHashKey()

    }

    /**
     * Only labels change between modes; the Facebook and Google buttons run the same login flow in
     * both.
     */
    fun determineViewType() {
        if (viewType == "Login") {
            loginSignUpTextView.text = getString(R.string.Login)
            FBButton.text = getString(R.string.FBLogin)
            googleButton.text = getString(R.string.googleLogin)
            createAccountOrLoginActivityButton.text = getString(R.string.noAccount)
        } else {
            loginSignUpTextView.text = getString(R.string.SignUp)
            FBButton.text = getString(R.string.FBSignUp)
            googleButton.text = getString(R.string.googleSignUp)
            createAccountOrLoginActivityButton.text = getString(R.string.haveAccount)
        }
    }

    fun buttonsAction() {

        createAccountOrLoginActivityButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Toggles the mode: "Login" becomes "SignUp", and anything else becomes "Login".
                viewType = if (viewType == "Login") "SignUp" else "Login"
                determineViewType()
            }
        })


        // Opens MainActivity without calling finish, so this screen stays on the back stack.
        skipTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                this@LoginAndSignUpActivity.startActivity(Intent(
                        this@LoginAndSignUpActivity,
                        MainActivity::class.java))
            }
        })


    }

    fun loginWithFB() {
        FBButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Asks for public_profile and email; the result reaches the callback below only
                // because onActivityResult passes it to callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(this@LoginAndSignUpActivity, Arrays.asList("public_profile", "email"))
                LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        Log.d("FBLOGIN", loginResult.recentlyDeniedPermissions.toString())
                        Log.d("FBLOGIN", loginResult.recentlyGrantedPermissions.toString())
                        val request = GraphRequest.newMeRequest(
                                loginResult.accessToken,
                                GraphRequest.GraphJSONObjectCallback { jsonObject, response ->
                                    try {
                                        // If any field is missing, for example email not granted,
                                        // getString throws; the catch only prints the trace, so
                                        // login is not called and no toast appears.
                                        val params = HashMap<String, String>()
                                        params["name"] = jsonObject.getString("name")
                                        params["email"] = jsonObject.getString("email")
                                        params["socialId"] = jsonObject.getString("id")
                                        params["via"] = "facebook"
                                        // Path picture.data.url matches the picture.type(large)
                                        // field requested below.
                                        params["image"] = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url")
                                        params["playerId"] = playerId
                                        Log.i("Params", params.toString())
                                        login(params)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                })

                        val parameters = Bundle()
                        parameters.putString("fields", "name,email,id,picture.type(large)")
                        request.parameters = parameters
                        request.executeAsync()
                    }

                    // A cancelled Facebook login does nothing and leaves the user on this screen.
                    override fun onCancel() {

                    }

                    // Shows the error toast; hideProgressDialog does nothing while mProgressDialog
                    // is still null.
                    override fun onError(exception: FacebookException) {
                        onLoginFiled()
                    }
                })
            }
        })
    }

    fun loginWithGoogle() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

        // enableAutoManage ties the client's connection to this activity and reports failures to
        // onConnectionFailed.
        mGoogleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()

        googleButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)

                // The account is read in onActivityResult, once the sign-in has finished.
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every activity result goes to callbackManager, while only results with RC_SIGN_IN reach
        // the Google branch below.
        if (callbackManager != null) {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }


        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            Log.d("Task", task.toString())
            // A failed or cancelled sign-in gives a null account and nothing further happens;
            // task.result is read only when the task succeeded.
            val account = if (task.isSuccessful) task.result else null
            if (account != null) {
                val personName = account.displayName
                val personEmail = account.email
                val personId = account.id
                val personPhoto: Uri? = account.photoUrl

                val params = HashMap<String, String>()
                // Name, email and id must be non-null here, otherwise the !! operators throw.
                params["name"] = personName!!
                params["email"] = personEmail!!
                params["socialId"] = personId!!
                params["via"] = "google"
                // personPhoto may be null; in Kotlin a null Uri? turns into the text "null" under
                // toString.
                params["image"] = personPhoto.toString()
                params["playerId"] = playerId

                login(params)
            }
        }

    }

    override fun onConnectionFailed(result: ConnectionResult) {

    }

    fun login(loginParam: HashMap<String, String>) {
        showProgressDialog()

        // Fetches the API from RetrofitClient on each login call.
        mBaseApi = RetrofitClient.getBaseApi()

        mBaseApi!!.login(
                AppConstants().ACCESS_KEY_VAL,
                AppConstants().ACCESS_PASSWORD_VAL,
                loginParam
        ).enqueue(object : Callback<UserModel> {
            override fun onResponse(call: Call<UserModel>, response: Response<UserModel>) {
                // Success needs a non-null body with status 200; a null body compares null == 200,
                // which is false, so it goes to onLoginFiled.
                if (response.body()?.status == 200) {
                    onLoginSuccessed(response.body()!!)
                } else {
                    onLoginFiled()
                }
            }

            // Network or conversion errors end in the same failure toast.
            override fun onFailure(call: Call<UserModel>, t: Throwable) {

                onLoginFiled()
            }
        })
    }

    protected fun showProgressDialog() {
        // Each call replaces the stored dialog reference with the new dialog.
        mProgressDialog = DialogUtils().showProgressDialog(this, R.string.loading)
    }

    /**
     * The field is not cleared after dismiss, so a later call dismisses the same dialog again.
     */
    protected fun hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * Reads the fields of userData.`return`, with backticks because return is a Kotlin keyword,
     * and passes each to cashString under a fixed key, then marks isLogged true.
     */
    fun cashUserData(userData: UserModel) {
        if (mPreferenceHelper == null) {
            mPreferenceHelper = AppPreferenceHelper.getInstance(this)
        }
        mPreferenceHelper!!.cashString("userId",userData.`return`.adv_id)
        mPreferenceHelper!!.cashString("name",userData.`return`.adv_name)
        mPreferenceHelper!!.cashString("email",userData.`return`.adv_email)
        mPreferenceHelper!!.cashString("via",userData.`return`.via)
        mPreferenceHelper!!.cashBoolean("isLogged",true)

        // setLocale starts MainActivity and finishes this activity, so every successful login
        // leaves this screen under the "ar" locale.
        setLocale("ar")

    }

    fun onLoginFiled() {
        Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show()
        hideProgressDialog()
    }

    /**
     * Hides the dialog before cashUserData, because cashUserData ends by finishing this activity.
     */
    fun onLoginSuccessed(userData: UserModel) {
        hideProgressDialog()
        cashUserData(userData)
    }

    fun setLocale(lang: String) {

        val myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        // Layout direction is taken from the locale, so "ar" gives a right-to-left layout.
        conf.setLayoutDirection(myLocale)
        conf.locale = myLocale

        // Applied before MainActivity starts, so the new activity is created with the changed
        // configuration.
        res.updateConfiguration(conf, dm)

        startActivity(Intent(
                this@LoginAndSignUpActivity,
                MainActivity::class.java))
        finish()
    }

    /**
     * Wraps the base context with CalligraphyContextWrapper before the activity uses it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * Runs on every onCreate and only logs the app signature that the Facebook SDK reports.
     */
    fun getHashKey() {

        FacebookSdk.sdkInitialize(applicationContext)
        val hashKey = FacebookSdk.getApplicationSignature(this)
        Log.d("AppLog","key:"+hashKey)


    }

    // Logs the Base64 SHA digest of each signing certificate of this app
    @RequiresApi(Build.VERSION_CODES.O)
    fun generateSSHKey(context: Context) {

        try {
            // GET_SIGNATURES makes info.signatures hold the signing certificates read in the loop.
            val info = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES)
            for (signature: Signature in info.signatures) {
                // A fresh digest per signature, so each logged hash covers a single certificate.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // java.util.Base64 exists only from API 26, which is why the method carries
                // RequiresApi(O).
                val keyHash = String(Base64.getEncoder().encode(md.digest()))
                Log.i("AppLog","key:"+keyHash+"=")
            }
        } catch ( e : Exception) {
            Log.e("AppLog","error:",e)
        }
    }
}
