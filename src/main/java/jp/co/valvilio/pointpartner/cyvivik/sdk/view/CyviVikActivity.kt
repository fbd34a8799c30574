/*
 * Hosts the SDK's web screen: a full-screen WebView, a header with a close button, and a view
 * model whose LiveData streams drive the UI through per-stream handlers. onCreate wires the views,
 * the view model and its observers, the WebView settings, a JavaScript bridge and back handling,
 * then copies intent extras and the device id into the view model before starting the key and
 * config steps. Touch input passes through a gesture detector whose callbacks set a shared flag
 * that decides whether the WebView sees each event, and double taps are swallowed this way. Pause
 * and resume report background state to the page and undo any forced full brightness, and
 * companion helpers switch header state and load fallback pages.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.view

import cyvivik.coroutine.CyviVikViewModel
import cyvivik.coroutine.UiEventHandler
import cyvivik.coroutine.CyviVikWebViewClient
import cyvivik.coroutine.FailureResultHandler
import cyvivik.coroutine.ResourcesPredicate
import cyvivik.coroutine.toggleBrightnessAfterDelay
import cyvivik.navigation.BackPressedHandler

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson

import jp.co.valvilio.pointpartner.cyvivik.sdk.R
import jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model.TermsEnum
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.KeyStoreHelper
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.NetworkMonitor
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.SharedPreferenceHelper
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.ViewModelFactory
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.WebAppInterface
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.ext.validateHeaderVisibility
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.ext.validateTermsUrl

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as its own click, long-click, touch and gesture listener, so every input callback below
 * shares this activity's fields, chiefly consumeTouch.
 */
class CyviVikActivity : AppCompatActivity(), View.OnClickListener,
    GestureDetector.OnGestureListener,
    View.OnTouchListener, GestureDetector.OnDoubleTapListener, View.OnLongClickListener {

    /**
     * Holds the single pending brightness coroutine, so setBrightnessMode can cancel it before
     * starting another.
     */
    private var brightnessJob: Job? = null
    /**
     * Mirrors the last value passed to setBrightnessMode; onResume reads it to clear a forced
     * brightness.
     */
    internal var brightnessOverride: Boolean = false
    /**
     * Written by the gesture callbacks during gestureDetector.onTouchEvent and read right after by
     * onTouch to decide whether the WebView receives the event.
     */
    private var consumeTouch: Boolean = false
    // 20 second timeout
    internal val timeoutMillis = 20000L
    @JvmField val errorCodes = arrayListOf(403, 404, 405, 408, 409, 413, 501, 502, 503, 504)

    /**
     * The lateinit properties are assigned in onCreate, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cyviVikViewModel: CyviVikViewModel
    private lateinit var ivClose: ImageView
    private lateinit var rlHeader: View
    private lateinit var rlHeaderSeparator: View
    private lateinit var gestureDetector: GestureDetector
    private lateinit var ivRPoint: ImageView
    lateinit var progressBar: ProgressBar
    private val overlayColor: Int = Color.argb(0xE6, 0xFF, 0xFF, 0xFF)
    private val overlayColorDark = Color.argb(0x80, 0x1B, 0x1B, 0x1B)
    lateinit var networkMonitor: NetworkMonitor
    lateinit var txtTitle: TextView
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView so the edge-to-edge window setup is in
        // place before the layout is inflated; the status bar gets a transparent scrim in both
        // themes, and the navigation bar gets a translucent light or dark overlay.
        enableEdgeToEdge(
            SystemBarStyle.auto(TRANSPARENT_SCRIM, TRANSPARENT_SCRIM, ResourcesPredicate.STATUS_BAR_NEVER_DARK),
            SystemBarStyle.auto(
                overlayColor,
                overlayColorDark,
                ResourcesPredicate.NAVIGATION_BAR_NEVER_DARK
            )
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.web_barcode_activity)

        ivClose = findViewById(R.id.ivClose)
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)
        rlHeader = findViewById(R.id.rlHeader)
        rlHeaderSeparator = findViewById(R.id.viewDivider)
        ivRPoint = findViewById(R.id.ivRPoint)
        txtTitle = findViewById(R.id.txtTitle)
        ivClose.setOnClickListener(this)

        // The same monitor instance is handed to the factory below, so the activity and the view
        // model share it.
        networkMonitor = NetworkMonitor(this)

        // Init ViewModelFactory class to inject dependency
        val appPreferences = SharedPreferenceHelper(this)
        val viewModelFactory =
            ViewModelFactory(
                sharedPreferenceHelper = appPreferences,
                application = application,
                networkMonitor = networkMonitor,
                owner = this
            )

        // Init instance of CyviVikViewModel
        cyviVikViewModel = ViewModelProvider(this, viewModelFactory)[CyviVikViewModel::class.java]
        // Observing the LiveData
        cyviVikViewModel.failureType.observe(this, FailureResultHandler(this))
        // Each stream gets its own UiEventHandler with a distinct integer from 0 to 6, and every
        // handler is bound to this activity's lifecycle, so events arrive only while it is at
        // least started.
        cyviVikViewModel.data_token.observe(this, UiEventHandler(this,0))
        cyviVikViewModel.error.observe(this, UiEventHandler(this, 1))
        cyviVikViewModel.data.observe(this, UiEventHandler(this, 2))
        cyviVikViewModel.data_login.observe(this, UiEventHandler(this, 3))
        cyviVikViewModel.data_progressBar.observe(this, UiEventHandler(this, 4))
        cyviVikViewModel.data_header.observe(this, UiEventHandler(this, 5))
        cyviVikViewModel.data_terms.observe(this, UiEventHandler(this, 6))

        // WebView double tap
        gestureDetector = GestureDetector(this, this)
        WebView.setWebContentsDebuggingEnabled(false)

        // With a wide viewport and overview mode, the page's viewport meta is honoured and the
        // content is zoomed out to fit; zoom controls are off, and textZoom 100 keeps the system
        // font scale from resizing page text.
        with(webView.settings) {
            displayZoomControls = false
            builtInZoomControls = false
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            domStorageEnabled = true
            textZoom = 100
        }

        // Returning true from onLongClick, together with turning off long-clickability and
        // haptics, keeps long presses from reaching the WebView's selection or context menu.
        webView.setOnLongClickListener(this)
        webView.isLongClickable = false
        webView.isHapticFeedbackEnabled = false
        webView.setOnTouchListener(this)

        webView.webViewClient = CyviVikWebViewClient(this)
        // Exposes WebAppInterface to page scripts as the global object "Android".
        webView.addJavascriptInterface(WebAppInterface(this), "Android")

        onBackPressedDispatcher.addCallback(this, BackPressedHandler(this))

        // Assigns intent params along with nullable checks
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("CLIENT_UID")) {
            cyviVikViewModel.clientUserId = (
                intent.extras?.getString("CLIENT_UID") ?: ""
            )
        }
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("CLIENT_ID")) {
            cyviVikViewModel.clientId = (
                intent.extras?.getInt("CLIENT_ID") ?: -1
            )
        }
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("APP_VER")) {
            cyviVikViewModel.appVersion = (
                intent.extras?.getString("APP_VER") ?: ""
            )
        }
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("APP_ID")) {
            cyviVikViewModel.appId = (
                intent.extras?.getString("APP_ID") ?: ""
            )
        }
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("APP_KEY")) {
            cyviVikViewModel.appKey = (
                intent.extras?.getString("APP_KEY") ?: ""
            )
        }

        // ANDROID_ID is read from system settings as a string and passed on unchanged.
        val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        cyviVikViewModel.updateDeviceId(deviceId)

        // The order is fixed: ids and keys are set, the repository is initialised, the keystore
        // key is ensured, the decrypt key step runs, and only then is the config fetched.
        cyviVikViewModel.initRepository()

        KeyStoreHelper.generateKeyIfNecessary()

        cyviVikViewModel.generateDecryptKey()
        cyviVikViewModel.fetchUidAndServiceUrlConfig() // This will fetch the config
    }

    /**
     * Hides the progress indicator first, then prefers a sorry document stored by the view model
     * and falls back to the bundled asset when it is null or empty; with a null webView only the
     * progress change happens.
     */
    fun loadSorryPage(webView: WebView?) {
        cyviVikViewModel.updateProgressVisibility(false)
        val sorryDocument = cyviVikViewModel.getSorryDocumentFromSP()
        if (sorryDocument.isNullOrEmpty()) {
            webView?.loadUrl("file:///android_asset/sorry.html")
        } else {
            webView?.loadDataWithBaseURL("sorry.html", sorryDocument, "text/html", "utf-8", "utf-8")
        }
    }

    fun showAlert(message: String) {
        var msg = message
        // An empty or whitespace-only message is replaced by the no-internet string.
        if (msg.isBlank()) msg = getString(R.string.message_no_internet)

        // The dialog cannot be cancelled, so its Close button is the only way out, and that button
        // also finishes the activity.
        MaterialAlertDialogBuilder(this, R.style.SDialogStyle)
            .setCancelable(false)
            .setMessage(msg)
            .setNegativeButton(R.string.text_close) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                finish()
            }.create().show()
    }

    override fun onClick(v: View?) {
        // Only the close icon is handled, and clicks from other views are ignored.
        when (v?.id) {
            R.id.ivClose -> {
                finish()
            }
        }
    }

    override fun onLongClick(v: View?): Boolean = true // Avoid long click on webView

    override fun onPause() {
        super.onPause()
        // Writes currentUrl under the "data" key only when it differs from the data stream's
        // current value, then tells the page the app has gone to the background.
        if (cyviVikViewModel.data.value != cyviVikViewModel.currentUrl) {
            cyviVikViewModel.handle.set("data", cyviVikViewModel.currentUrl)
        }
        sendAppState(true)
    }

    override fun onResume() {
        super.onResume()
        // A forced brightness is cleared on return: true flips to false, and
        // setBrightnessMode(false) restores the system brightness and cancels the pending job.
        if (brightnessOverride) {
            brightnessOverride = !brightnessOverride
            setBrightnessMode(brightnessOverride)
        }
        sendAppState(false)
    }

    /* This sendAppState() function will be called when cyviVikActivity is onPause() and onResume() and notify application's foreground/background state to Web. */
    fun sendAppState(inBackground: Boolean) {
        // Builds an event named APP_STATE_CCB whose parameters carry the background flag.
        val params = WebAppInterface.Parameters(inBackground)
        val message = WebAppInterface.Event(
            eventName = WebAppInterface.APP_STATE_CCB,
            parameters = params
        )

        val gson = Gson()
        // Gson output is a JSON object literal, which is a valid JavaScript expression, so it is
        // inlined directly as the argument to messageToWeb; the evaluation result is discarded
        // because the callback is null.
        val sendData = gson.toJson(message)

        // Send the message using evaluateJavascript
        webView.evaluateJavascript("messageToWeb($sendData)", null)
    }
    /* r_app_state End */

    override fun onDown(e: MotionEvent): Boolean {
        // Every non-double-tap callback resets the flag to false, so the next gesture starts by
        // passing its events through to the WebView.
        consumeTouch = false
        return consumeTouch
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        consumeTouch = false
        return consumeTouch
    }

    override fun onLongPress(e: MotionEvent) {
        consumeTouch = false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        consumeTouch = false
        return consumeTouch
    }

    override fun onShowPress(e: MotionEvent) {
        consumeTouch = false
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        consumeTouch = false
        return consumeTouch
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Example: on the second tap's down event, onDoubleTap sets the flag to true and onTouch
        // returns true, so the WebView never receives that event and does not zoom; the next
        // onDown clears the flag again.
        consumeTouch = true
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        consumeTouch = true
        return false
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        consumeTouch = false
        return consumeTouch
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The event must be non-null; it feeds the gesture detector, which calls the listener
        // methods above.
        return gestureDetector.onTouchEvent(event!!)
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Runs the gesture detector first so consumeTouch is up to date before it is returned;
        // true consumes the event before the WebView handles it.
        onTouchEvent(event)
        return consumeTouch
    }

    fun setBrightnessMode(brightnessOverride: Boolean) {
        this@CyviVikActivity.brightnessOverride = brightnessOverride
        val layoutParams: WindowManager.LayoutParams = window.attributes
        // 1.0f forces full brightness, and -1.0f gives control back to the user's system setting.
        layoutParams.screenBrightness = if (brightnessOverride) 1.0f else -1.0f
        // Posts the attribute change to the UI thread, since window attributes may only be changed
        // there.
        runOnUiThread { window.attributes = layoutParams }
        brightnessJob?.cancel()
        // Any earlier delayed toggle is cancelled just above, so at most one is pending; the new
        // job runs in lifecycleScope and ends when the activity is destroyed.
        brightnessJob = if (brightnessOverride) {
            lifecycleScope.launch {
                toggleBrightnessAfterDelay()
            }
        } else {
            null
        }
    }

    companion object {
        /**
         * Used as both the light and the dark status bar scrim in onCreate.
         */
        const val TRANSPARENT_SCRIM = Color.TRANSPARENT

        @JvmStatic
        fun updateHeader(activity: CyviVikActivity, headerVisibility: Int, headerTitle: String) {
            // The header and its divider always follow headerVisibility, whichever title branch
            // runs next.
            activity.rlHeader.visibility = headerVisibility
            activity.rlHeaderSeparator.visibility = headerVisibility
            // A title that passes validateHeaderVisibility hides the point icon and sets the sorry
            // state to TERMS for a terms URL, or to TITLE otherwise; any other title shows the
            // icon with the header and resets the text to the default title.
            if (headerTitle.validateHeaderVisibility()) {
                activity.ivRPoint.visibility = View.GONE
                activity
                    .cyviVikViewModel
                    .updateSorryState(
                        if (headerTitle.validateTermsUrl()) TermsEnum.TERMS
                        else TermsEnum.TITLE
                    )
            } else {
                activity.ivRPoint.visibility = headerVisibility
                activity.txtTitle.text = activity.getString(R.string.text_title)
            }
        }

        @JvmStatic
        fun loadErrorPage(activity: CyviVikActivity, webView: WebView?) {
            activity
                .cyviVikViewModel
                .updateProgressVisibility(false)
            val errorDocument = activity
                .cyviVikViewModel
                .getErrorDocumentFromSP()
            if (errorDocument.isNullOrEmpty()) {
                webView?.loadUrl("file:///android_asset/error.html")
            } else {
                webView?.loadDataWithBaseURL("error.html", errorDocument, "text/html", "utf-8", "utf-8")
            }
        }

    }
}
