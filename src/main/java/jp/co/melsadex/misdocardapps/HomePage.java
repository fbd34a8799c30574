/*
 * Runs the home screen: it shows the card preview, an embedded member web page and balance and
 * expiry labels, and keeps a barcode bitmap for the member's card. onCreate wires the buttons and
 * web view sizing through setupListeners, loads the top page through setupWebView, and starts a
 * member load when the store is logged in and the "isRegist" preference is set. MemberInfoLoader
 * reports back through onMemberInfoLoaded, which saves the card id and PIN, builds the barcode
 * bitmaps and fills the labels. onDeviceTokenSent, onResume and onBarcodeDialogClosed start
 * further loads, and the public fields are shared state that gates those triggers and the two
 * barcode dialogs.
 */
package jp.co.melsadex.misdocardapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.card.core.common.model.MemberInfo;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BarcodeDialog;
import app.card.core.common.util.BarcodeGenerator;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.DateUtil;
import app.card.core.common.util.DialogHolder;
import app.card.core.common.util.DialogLinkMovement;
import app.card.core.common.util.MemberInfoLoader;
import app.card.core.common.util.RakutenState;

import java.text.DecimalFormat;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

public class HomePage
        extends BaseActivity
        implements MemberInfoLoader.Listener, MemberInfoLoader.Callback, BarcodeDialog.Listener
{
    public static final String TAG = HomePage.class.getSimpleName();
    /**
     * Non-null while the barcode dialog opened from the card preview is showing; the preview click
     * and onResume both check it, and onBarcodeDialogClosed clears it.
     */
    public BarcodeDialog mBarcodeDialogFragment = null;
    /**
     * Holds the alert from showBarcodeError; onResume dismisses and clears it, and its close
     * button clears it.
     */
    public androidx.appcompat.app.AlertDialog mBarcodeAlertDialog = null;
    /**
     * Set by onDeviceTokenSent; until then onResume never starts a member load.
     */
    public boolean endSendingDeviceToken = false;
    /**
     * True from getMemberInfo until onMemberInfoLoaded, so onResume does not start a second load
     * while one is pending.
     */
    public boolean fetchingMemberInfo = false;

    /**
     * Wires click handlers, one-time SDK setup and a layout listener that enlarges the web view;
     * it is called from onCreate after setContentView, because every lookup here uses
     * findViewById.
     */
    private void setupListeners() {
        findViewById(R.id.layout_card_preview).setOnClickListener(view -> {
            // The preview does nothing when logged out, and shows an error alert instead of the
            // dialog when CardStore has no barcode bitmap yet.
            CardStore cardStore = CardStore.get(this);
            if (!cardStore.isLoggedIn()) {
                return;
            }
            if (cardStore.barcodeImage == null) {
                showBarcodeError();
                return;
            }
            // Taps are ignored while a barcode dialog is already open, so rapid taps create only
            // one.
            if (mBarcodeDialogFragment != null) {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Any fragment left under the same tag is removed in the same transaction before the
            // new dialog is shown.
            Fragment prev = fm.findFragmentByTag("barcode_dialog");
            if (prev != null) {
                transaction.remove(prev);
            }
            mBarcodeDialogFragment = new BarcodeDialog();
            mBarcodeDialogFragment.show(transaction, "barcode_dialog");
        });

        View rakutenButton = findViewById(R.id.button_rakuten);
        // On API 21 and up, RPCManager is configured once per process, guarded by the static
        // RakutenState.initialized flag; on older devices the button is hidden instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Application application = this.getApplication();
            if (!RakutenState.initialized) {
                try {
                    RPCManager.initialize(application)
                            .appClient(
                                    application.getString(R.string.appClientId),
                                    application.getString(R.string.appClientKey)
                            )
                            .barcodeClient(
                                    application.getString(R.string.barcodeClientId),
                                    application.getString(R.string.barcodeClientKey)
                            )
                            .serviceId(application.getString(R.string.serviceId))
                            .apply();
                    RakutenState.initialized = true;
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
            rakutenButton.setOnClickListener(view -> {
                if (RakutenState.initialized) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = RPCManager.INSTANCE
                                .newBarcodeIntent(this);
                        // Starts the SDK's barcode screen with request code 1.
                        startActivityForResult(intent, 1);
                    } else {
                        String noticeText =
                                getResources().getString(R.string.dialogNoticeUpdateRakutenWebSiteText);
                        Spanned styledText = Html.fromHtml(noticeText);
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setMessage(styledText)
                                .setPositiveButton(R.string.dialogClose, null)
                                .show();
                        TextView message = dialog.findViewById(android.R.id.message);
                        DialogLinkMovement linkMovement = new DialogLinkMovement();
                        linkMovement.dialogHolder = new DialogHolder(dialog);
                        message.setMovementMethod(linkMovement);
                    }
                }
            });
        }else {
            rakutenButton.setVisibility(View.INVISIBLE);
        }

        // Opens the link from resources in whichever app handles ACTION_VIEW for it.
        findViewById(R.id.button_dpoint).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.dpointCardUniversalLink)));
            startActivity(intent);
        });

        findViewById(R.id.image_view_netorder).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.netOrder)));
            startActivity(intent);
        });
        View webView = findViewById(R.id.web_view);
        // Grows the web view by 30 dp once layout has given it a size, then removes itself so the
        // height is added only once.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Context context = webView.getContext();
                int barcodeHalfWidth = Math.round(
                        context.getResources().getDisplayMetrics().density * 30);
                int width = webView.getWidth();
                int height = webView.getHeight();
                boolean stillSquare = (width == height);
                boolean alreadyExtended = (width + barcodeHalfWidth == height);
                // Already extended by the extra height: nothing to do
                if (!stillSquare && alreadyExtended) {
                    return;
                }

                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) webView.getLayoutParams();
                // Adds the extra height to the current height; for example, a 1000 x 1000 px view
                // at density 2.0 gets barcodeHalfWidth 60 and height 1060.
                params.height = webView.getHeight() + barcodeHalfWidth;
                webView.setLayoutParams(params);
                // Removing the listener stops later layout passes from adding the height again.
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        webView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        View errorImageView = findViewById(R.id.image_view_web_view_error);
        // The empty listener makes the error image clickable, so taps on it are consumed rather
        // than reaching views beneath it.
        errorImageView.setOnClickListener(view -> {});
    }

    /**
     * Marks a load as pending and asks MemberInfoLoader for the stored member id with this
     * activity as the receiver; onMemberInfoLoaded clears the flag.
     */
    private void getMemberInfo() {
        fetchingMemberInfo = true;
        CardStore cardStore = CardStore.get(this);
        MemberInfoLoader.load(cardStore.getMemberId(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CardStore cardStore = CardStore.get(this);
        setContentView(R.layout.home_page);
        setupTitleImage();
        ActivityUtil.openScreen(this, ActivityUtil.Screen.HOME_TOP);
        setupListeners();
        setupWebView();
        boolean isLogined = cardStore.isLoggedIn();
        // A load starts here only when both the login state and the saved "isRegist" flag are
        // true; otherwise it waits for a later trigger such as onDeviceTokenSent.
        boolean isRegistered = cardStore.preferences.getBoolean("isRegist", false);
        if (isLogined && isRegistered) {
            getMemberInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the barcode dialog is open, resuming neither touches the alert nor reloads.
        if(mBarcodeDialogFragment != null){
            return;
        }

        // Any barcode error alert is dropped when the screen comes back.
        if (mBarcodeAlertDialog != null) {
            mBarcodeAlertDialog.dismiss();
            mBarcodeAlertDialog = null;
        }

        // Reloads on resume only after the device token was sent and while no load is pending.
        if (!endSendingDeviceToken || fetchingMemberInfo) {
            return;
        }
        getMemberInfo();
    }

    @Override
    public CharSequence getScreenTitle() {
        return "";
    }

    @Override
    public void onMemberInfoLoaded(
            final MemberInfo member,
            boolean succeeded
    ) {
        // The pending flag is cleared before the success check, so a failed load still lets later
        // triggers reload; on failure nothing else changes.
        fetchingMemberInfo = false;
        CardStore store = CardStore.get(this);
        if (!succeeded) {
            return;
        }
        // When no card id is saved yet, the loaded card id and PIN are written to preferences.
        if (TextUtils.isEmpty(store.getCardId())) {
            String cardId = member.getCardId();
            if (!TextUtils.isEmpty(cardId)) {
                member.setCardId(cardId);
            }
            String pinNumber = member.getPinNumber();
            if (!TextUtils.isEmpty(pinNumber)) {
                member.setPinNumber(pinNumber);
            }
            saveBarcodeNoAndPin(member);
        }
        // Builds the on-screen barcode from "B" + card id + PIN + "B"; card 1234 with PIN 56 gives
        // "B123456B", and an empty PIN gives "B1234B".
        if (member != null && member.getCardId() != null && !member.getCardId().isEmpty()) {
            String pinNumber = "";
            if (!TextUtils.isEmpty(member.getPinNumber())) {
                pinNumber = member.getPinNumber();
            }
            Resources res = getResources();
            Bitmap bitmap = BarcodeGenerator.generate(
                    "B" + member.getCardId() + pinNumber + "B",
                    res.getInteger(R.integer.barcodeImageWidth),
                    res.getDimensionPixelSize(R.dimen.barcodeHeight),
                    2
            );
            // A null bitmap keeps whatever image CardStore already holds.
            if (bitmap != null) {
                CardStore.get(this).setBarcodeImage(bitmap);
            }
        }
        // A second bitmap with the same text but sized from the millimetre resources is saved by
        // saveBarcodeImageOriginal.
        saveBarcodeImageOriginal(member);
        SharedPreferences.Editor edit = store.preferences.edit();
        edit.putBoolean("isMember", true);
        // commit writes synchronously, so "isMember" is stored before the labels are set.
        edit.commit();
        setMemberLabels(member);
    }

    /**
     * Loads the top page with JavaScript on, keeps it hidden until a script has hidden its header,
     * header menu and footer, shows an error image on load errors, and sends every other URL to
     * HomeWebPage.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebView webView = findViewById(R.id.web_view);

        // Starts invisible so the page's header is not shown before the hiding script has run.
        webView.setVisibility(View.INVISIBLE);

        // Hides the site's header, header menu and footer
        String hideHeaderFooterScript =
        "var header = document.querySelectorAll('#md_header');" +
        "var headerMenu = document.querySelectorAll('.md_header_menu');" +
        "var footer = document.querySelectorAll('#md_all_bg');" +
        "for (var i=0; i<header.length; i++) { header[i].style.display = 'none'; }" +
        "for (var i=0; i<headerMenu.length; i++) { headerMenu[i].style.display = 'none'; }" +
        "for (var i=0; i<footer.length; i++) { footer[i].style.display = 'none'; }";

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String uri) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The script runs through evaluateJavascript, and the view is shown when its
                    // callback returns.
                    view.evaluateJavascript(hideHeaderFooterScript,
                            (String s)-> {
                                view.setVisibility(View.VISIBLE);
                            });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs the same script again through a javascript: URL once loading finishes, and
                // shows the view even if onPageCommitVisible never did.
                view.loadUrl("javascript:(function() {" + hideHeaderFooterScript + "})()");
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start hides the error image; either onReceivedError overload shows it
                // again.
                HomePage.setWebViewErrorImage(HomePage.this, false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                HomePage.setWebViewErrorImage(HomePage.this, true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                HomePage.setWebViewErrorImage(HomePage.this, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the exact top-page URL loads inside this view; any other URL opens
                // HomeWebPage with the URL under openedUrlKey, and returning true cancels the load
                // here.
                String topPage = view.getContext().getString(R.string.miterdonutsTop);
                if (url.equals(topPage)) {
                    return false;
                } else {
                    Intent intent = new Intent(getApplication(), HomeWebPage.class);
                    intent.putExtra(HomeWebPage.openedUrlKey, url);
                    startActivity(intent);
                    return true;
                }
            }
        });
        webView.loadUrl(getString(R.string.miterdonutsTop));
    }

    /**
     * Shows a non-cancelable alert stored in mBarcodeAlertDialog; only its close button or
     * onResume clears the field.
     */
    private void showBarcodeError()
    {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.barCodeAlertMessage);
        builder.setPositiveButton(R.string.barCodeAlertClose,
                (DialogInterface dialog, int id) -> {
                    if (mBarcodeAlertDialog != null) {
                        mBarcodeAlertDialog = null;
                    }
                });

        mBarcodeAlertDialog = builder.create();
        mBarcodeAlertDialog.setCancelable(false);
        mBarcodeAlertDialog.show();
    }

    /**
     * Static entry point the web view client callbacks use to show or hide the error image on this
     * page.
     */
    public static void setWebViewErrorImage(HomePage page, boolean visible) {
        page.showHideWebViewErrorImage(visible);
    }

    private void showHideWebViewErrorImage(boolean visible) {
        View errorImageView = findViewById(R.id.image_view_web_view_error);
        // If the layout has no error image, this does nothing.
        if (errorImageView != null) {
            if (visible) {
                errorImageView.setVisibility(View.VISIBLE);
            } else {
                errorImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Records that the token was sent, which enables reloads in onResume, and starts a load at
     * once even if one is pending.
     */
    @Override
    public void onDeviceTokenSent() {
        endSendingDeviceToken = true;
        getMemberInfo();
    }

    /**
     * Reloads member info after the barcode dialog closes, then clears the field so the preview
     * can open a new dialog.
     */
    @Override
    public void onBarcodeDialogClosed() {
        getMemberInfo();
        mBarcodeDialogFragment = null;
    }

    @Override
    public void onDestroy() {
        if(mBarcodeDialogFragment != null){
            mBarcodeDialogFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the text title and shows the image title in the header.
     */
    private void setupTitleImage() {
        View titleLabelView = findViewById(R.id.titleLabel);
        View titleImageView = findViewById(R.id.titleImageView);
        titleLabelView.setVisibility(View.GONE);
        titleImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the expiry and balance labels; the expiry text is the fixed prefix plus
     * DateUtil.formatDate output, and the expiry label is left unchanged when the member has no
     * expiry date.
     */
    private void setMemberLabels(MemberInfo member) {
        TextView expireDateView = findViewById(R.id.text_view_expired);
        TextView moneyView = findViewById(R.id.text_view_zandaka_yen);
        String expiredDate = member.getExpiredDate();
        if (!TextUtils.isEmpty(expiredDate)) {
            String expireDate = "\u6709\u52b9\u671f\u9650:\n"
                    .concat(DateUtil.formatDate(expiredDate));
            expireDateView.setText(expireDate);
        }

        // The balance comes from the "freeText2" entry of member.data, parsed as a float and
        // grouped by thousands, so "12345" becomes "12,345" plus the suffix character; an empty
        // value shows a dash before the suffix.
        String money = member.data.getString("freeText2");
        String moneyLabel;
        if (!TextUtils.isEmpty(money)) {
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            double num = Float.valueOf(money);
            money = formatter.format(num);
            moneyLabel = money + "\u5186";
        } else {
            moneyLabel = "-\u5186";
        }
        moneyView.setText(moneyLabel);
    }

    /**
     * Stores the card id under "cardId" and, only when it is non-empty, the PIN under "pinNumber",
     * each with its own synchronous commit; an empty PIN leaves any earlier saved PIN in place.
     */
    private void saveBarcodeNoAndPin(MemberInfo member) {
        CardStore cardStore = CardStore.get(this);
        String cardId = member.getCardId();
        SharedPreferences.Editor edit = cardStore.preferences.edit();
        edit.putString("cardId", cardId);
        edit.commit();
        if (!TextUtils.isEmpty(member.getPinNumber())) {
            String pinNumber = member.getPinNumber();
            SharedPreferences.Editor pinEditor = cardStore.preferences.edit();
            pinEditor.putString("pinNumber", pinNumber);
            pinEditor.commit();
        }
    }

    /**
     * Builds a barcode from the same "B" + card id + PIN + "B" text, using the millimetre width
     * and height integers, and hands it to CardStore.saveOriginalBarcode. Returns true when there
     * is no card id, false when generation yields null, and otherwise the negation of
     * saveOriginalBarcode's result.
     */
    private boolean saveBarcodeImageOriginal(MemberInfo member) {
        String pinNumber;

        if (member == null
                || member.getCardId() == null
                || member.getCardId().isEmpty()) {
            return true;
        }

        pinNumber = "";
        if (!TextUtils.isEmpty(member.getPinNumber())) {
            pinNumber = member.getPinNumber();
        }
        Resources res = getResources();
        Bitmap bitmap = BarcodeGenerator.generate(
                "B" + member.getCardId() + pinNumber + "B",
                res.getInteger(R.integer.barcodeImageWidthMm),
                res.getInteger(R.integer.barcodeImageHeightMm),
                2);

        if (bitmap == null) {
            return false;
        }

        return !CardStore.get(this).saveOriginalBarcode(bitmap);
    }

}
