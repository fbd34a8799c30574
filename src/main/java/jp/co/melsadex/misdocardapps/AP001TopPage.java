/*
 * Shows the member card screen and loads member data from MemberService. The card area shows the
 * barcode, the spaced card number, the PIN and a belt animation, with a list of special remaining
 * items and point and date labels below it. onCreate redirects users who have not agreed or
 * registered, sets up the messaging SDK once per process, then starts a fetch. onResponse fills
 * the screen and both barcodes, while onMemberLoadFailed sets needsRefresh and refetches through
 * getMemberInfo. The dialog fields track open dialogs, so that onResume, onBarcodeImage and the
 * dialog callbacks do not stack duplicates.
 */
package jp.co.melsadex.misdocardapps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.card.core.common.util.BarcodeAlertListener;
import app.card.core.common.model.RemainingItem;
import app.card.core.common.model.MemberResponse;
import app.card.core.common.model.RemainingsAdapter;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.AppState;
import app.card.core.common.util.BarcodeDialog;
import app.card.core.common.util.BarcodeGenerator;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.DateUtil;
import app.card.core.common.util.MemberService;
import app.card.core.common.util.MessagingCallback;
import app.card.core.common.util.NotPayDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.privonia.sdk.messaging.PrivoniaMessaging;

public class AP001TopPage extends BaseActivity implements MemberService.ErrorCallback,
        NotPayDialog.Callback, BarcodeDialog.Callback, MemberService.ResponseCallback {

    public static final String TAG = AP001TopPage.class.getSimpleName();
    /**
     * Non-null while the barcode dialog is tracked as open. onBarcodeImage refuses to open a
     * second one, onResume skips its work, and onBarcodeDialogDismissed resets it to null.
     */
    public BarcodeDialog barcodeDialog = null;
    public NotPayDialog notPayDialog = null;//未払い情報がある場合のダイアログ
    /**
     * Holds the "no barcode" alert so onResume can dismiss it when the screen comes back.
     */
    public AlertDialog alertDialog = null;
    /**
     * Set by onMemberLoadFailed; onResume then refetches, unless a fetch is already running.
     */
    public boolean needsRefresh = false;
    /**
     * True from getMemberInfo until onResponse; it keeps onResume from starting an overlapping
     * fetch.
     */
    public boolean memberInfoLoading = false;
    /**
     * Rows for the remaining-items list, of which only items with special set are shown.
     * onResponse replaces the whole list and getMemberInfo blanks each value.
     */
    public ArrayList<RemainingItem> remainingItems;

    /**
     * Created in onCreate, so refreshRemainingsTable must not run before the layout and adapter
     * are set up.
     */
    public RemainingsAdapter remainingsAdapter;

    @Override
    public CharSequence getPageTitle() {
        //メニュータイトル
        return getResources().getString(R.string.titleAP001);
    }

    // カードエリアの表示を更新する
    public final void updateCardView() {
        // Both branches keep the screen on, show the card and restart the belt animation with the
        // offline drawables; onResponse swaps in the online drawables after calling this. The
        // barcode branch fills the image, card number and PIN, while the other branch shows the
        // member info blocks and clears both labels.
        CardStore store = CardStore.get(this);

        final View cardView = this.findViewById(R.id.card);
        final View memberInfoScroll = this.findViewById(R.id.memberInfoScroll);

        if (store.barcodeBitmap != null) {
            // 画面スリープを抑止する
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            cardView.setVisibility(View.VISIBLE);
            final ImageView barcodeImage = this.findViewById(R.id.barcodeImage);
            final ImageView animBackImage = this.findViewById(R.id.animationImageBack);
            final ImageView animForeImage = this.findViewById(R.id.animationImageFore);
            final TextView barcodeLabel = this.findViewById(R.id.barcodeLabel);
            final TextView pinLabel = this.findViewById(R.id.pinValueLabel);

            //バーコードイメージを設定
            barcodeImage.setImageBitmap(store.barcodeBitmap);

            animBackImage.setImageResource(R.drawable.ap001_card_belt_offline);
            animForeImage.setImageResource(R.drawable.ap001_card_belt_offline_o);

            //バーコードラベルをカードIDの４桁スペースにする
            String source = store.getCardId();
            // Inserts a space before every fourth character, starting at index 0, so the text
            // begins with a space: "12345678" becomes " 1234 5678". A group that would start at
            // the last character gets no space, so "12345" becomes " 12345".
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < source.length(); i++) {
                char ch = source.charAt(i);
                if (i % 4 == 0 && i < source.length() - 1) {
                    result.append(" ");
                }
                result.append(ch);
            }
            barcodeLabel.setText(result.toString());

            //pin表示
            pinLabel.setText(store.getPin());

            //アニメーションを表示
            Animation ropeAnim = AnimationUtils.loadAnimation(this, R.anim.card_belt_anim);
            // The animation is loaded anew on each call, so repeated updates restart it from the
            // beginning.
            animForeImage.startAnimation(ropeAnim);
        } else {
            //バーコードがない場合はラベルを空にする
            final View pointBlock = this.findViewById(R.id.pointBlock);
            final View rankBlock = this.findViewById(R.id.rankBlock);


            memberInfoScroll.setVisibility(View.VISIBLE);
            pointBlock.setVisibility(View.VISIBLE);
            rankBlock.setVisibility(View.VISIBLE);

            // 画面スリープを抑止する
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            cardView.setVisibility(View.VISIBLE);
            final ImageView barcodeImage = this.findViewById(R.id.barcodeImage);
            final ImageView animBackImage = this.findViewById(R.id.animationImageBack);
            final ImageView animForeImage = this.findViewById(R.id.animationImageFore);
            final TextView barcodeLabel = this.findViewById(R.id.barcodeLabel);
            final TextView pinLabel = this.findViewById(R.id.pinValueLabel);

            animBackImage.setImageResource(R.drawable.ap001_card_belt_offline);
            animForeImage.setImageResource(R.drawable.ap001_card_belt_offline_o);
            barcodeLabel.setText("");
            pinLabel.setText("");

            //アニメーションを表示
            Animation ropeAnim = AnimationUtils.loadAnimation(this, R.anim.card_belt_anim);
            animForeImage.startAnimation(ropeAnim);
        }
    }

    /**
     * Rebuilds the adapter from remainingItems, keeping only items with special set. Change
     * notification is off during clear and add, so the list redraws once at notifyDataSetChanged.
     */
    public final void refreshRemainingsTable() {
        remainingsAdapter.setNotifyOnChange(false);
        remainingsAdapter.clear();
        for (RemainingItem item : remainingItems) {
            if (item.special) {
                remainingsAdapter.add(item);
            }
        }
        remainingsAdapter.notifyDataSetChanged();
        // fitListHeight reads the list's laid-out width, so it runs from a global layout listener
        // rather than directly here.
        final ListView listView = findViewById(R.id.specialRemainingsTable);
        // レイアウト確定後に一度だけ高さを合わせる
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        AP001TopPage.fitListHeight(AP001TopPage.this);

                        // Removing the listener makes it fire once per refresh; each call to
                        // refreshRemainingsTable registers a new one.
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                });
    }

    /**
     * Sets the list height to fit all its rows. Each row is measured at up to the list's width
     * with unbounded height, and one divider is added between each pair of rows. Two 48px rows
     * with a 2px divider give 48 + 48 + 2 = 98. With no rows, the result is minus one divider
     * height.
     */
    public static void fitListHeight(AP001TopPage context) {
        final ListView listView = context.findViewById(R.id.specialRemainingsTable);
        int viewWidth = listView.getWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int index = 0; index < listView.getAdapter().getCount(); index++) {
            View listItem = listView.getAdapter().getView(index, null, listView);
            listItem.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divider = listView.getDividerHeight();
        params.height = totalHeight + (divider * (listView.getAdapter().getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    @SuppressLint("NewApi")
    public void onAction(String message) {
        // Handles messages from the dialogs. "copy" puts the card ID on the clipboard, "jump"
        // opens the urlPopup address with ACTION_VIEW, and "0" and "1" store the ischeckbox flag
        // that onResponse reads to suppress the unpaid dialog. "dismiss" drops the unpaid dialog
        // reference.
        CardStore store = CardStore.get(this);
        if (message == "copy") {
            final String cardNumberValue = store.getCardId();

            //クリップボードにコピー
            ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 文字列をクリップボードにコピーします。
            if (cm != null)
                cm.setPrimaryClip(ClipData.newPlainText(cardNumberValue, cardNumberValue));
        }
        if (message == "jump") {
            String url = getResources().getString(R.string.urlPopup);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        if (message == "0") {
            SharedPreferences.Editor editor = store.prefs.edit();
            //二重通知抑止フラグ
            editor.putBoolean("ischeckbox", false);
            editor.commit();
        }
        if (message == "1") {
            SharedPreferences.Editor editor = store.prefs.edit();
            //二重通知抑止フラグ
            editor.putBoolean("ischeckbox", true);
            editor.commit();
        }

        if (message == "dismiss") {
            this.notPayDialog = null;
        }
    }

    /**
     * Starts a member fetch. It marks memberInfoLoading so onResume will not start another,
     * redraws the card, and blanks every member label and each remaining value. It then calls
     * MemberService.fetch with this activity as the callback.
     */
    public final void getMemberInfo() {
        memberInfoLoading = true;
        this.updateCardView();
        ((TextView) this.findViewById(R.id.pointLabel)).setText("");
        ((TextView) this.findViewById(R.id.labelStop)).setText("");
        ((TextView) this.findViewById(R.id.pointLabel2)).setText("");
        ((TextView) this.findViewById(R.id.endDate)).setText("");
        ((TextView) this.findViewById(R.id.pointDate)).setText("");
        ((TextView) this.findViewById(R.id.purchaseDate)).setText("");
        ((TextView) this.findViewById(R.id.pointLabel)).setText("");
        ((TextView) this.findViewById(R.id.pointLabel1)).setText("");

        // Values are cleared in place on the current list objects, and refreshRemainingsTable
        // shows the blank rows until onResponse replaces the list.
        for(int i = 0; i<remainingItems.size();i++){
            RemainingItem remainingItem = remainingItems.get(i);
            remainingItem.value = "";
        }

        refreshRemainingsTable();
        CardStore store = CardStore.get(this);
        // This fetch passes no registration ID, unlike the one in onCreate.
        MemberService.fetch(store.getMemberId(), this);
    }

    /**
     * Click handler for the barcode image. Without a large barcode it shows an alert and keeps it
     * in alertDialog; otherwise it opens the barcode dialog, unless one is already tracked.
     */
    public void onBarcodeImage(View view) {
        CardStore store = CardStore.get(this);
        if (store.largeBarcodeBitmap == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.barCodeAlertMessage);
            builder.setPositiveButton(R.string.barCodeAlertClose, new BarcodeAlertListener(this));
            builder.setCancelable(false);

            alertDialog = builder.create();
            alertDialog.show();
        } else {
            // barcodeDialog stays set until onBarcodeDialogDismissed, so repeated taps open only
            // one dialog.
            if (barcodeDialog != null) return;
            try {
                FragmentManager fm = this.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Any fragment left under the same tag is removed in the same transaction before
                // the new dialog is added.
                Fragment prev = fm.findFragmentByTag("barcode_dialog");
                if (prev != null) {
                    ft.remove(prev);
                }

                barcodeDialog = new BarcodeDialog();
                barcodeDialog.show(ft, "barcode_dialog");
            } catch (Exception e) {
            }

        }
    }

    /**
     * Decides where the app starts. If isAgreed() is false, it goes to the agreement page; if the
     * card is not registered and "isRegist" was never saved, it goes to the invite page. Both
     * redirects finish this activity and return before the layout is set, so no view lookups may
     * come before these checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CardStore store = CardStore.get(this);

        if (!store.isAgreed()) {
            Intent intent = new Intent(this, AP101AgreePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
            return;
        }
        if (!store.isRegistered() && !store.prefs.getBoolean("isRegist", false)) {
            Intent intent = new Intent(this, AP002InvitePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
            return;
        }
        // Once the user gets past both checks, isRegist is saved as true, so later launches pass
        // the registration check even if isRegistered returns false.
        SharedPreferences.Editor editor = store.prefs.edit();
        //登録済みである場合はtrueを保存
        editor.putBoolean("isRegist", true);
        editor.commit();

        setContentView(R.layout.ap001_top_page);
        ActivityUtil.setActiveTab(this, ActivityUtil.Tab.MEMBER);
        // The adapter must exist before any fetch starts, because getMemberInfo and onResponse
        // both call refreshRemainingsTable.
        remainingsAdapter = new RemainingsAdapter(this);
        ListView listView = findViewById(R.id.specialRemainingsTable);
        listView.setAdapter(remainingsAdapter);
        listView.setFocusable(false);
        needsRefresh = false;

        Application application = this.getApplication();

        // AppState.messagingInitialized is a static flag, so the SDK setup runs once per process.
        // Later creations go straight to onMemberLoadFailed, which sets needsRefresh and fetches
        // without the registration ID.
        if (AppState.messagingInitialized) {
            this.onMemberLoadFailed();
        } else {
            try {
                String appName = application.getString(R.string.app_name);

                PrivoniaMessaging.Configuration config = new PrivoniaMessaging.Configuration();
                // 本番環境を指す配信サーバと接続するか
                config.setSandboxModeEnabled(false);
                // 通知機能を有効化するか
                config.setNotificationEnabled(true);
                // 通知をタップした時に起動するActivity.classを指定。
                PrivoniaMessaging.Configuration.setNotificationLaunchActivity(application, AP001TopPage.class);
                // コールバックを設定
                config.setCallback(new MessagingCallback(application));
                //通知スタイルを設定
                PrivoniaMessaging.Configuration.NotificationStyle style = new PrivoniaMessaging.Configuration.NotificationStyle();
                style.setNotificationTitle(appName);
                style.setNotificationIcon("notification_icon");
                style.setNotificationPopupEnabled(false);
                style.setNotificationOption(PrivoniaMessaging.Configuration.NotificationOption.STACK);
                // Same ID and name as the NotificationChannel created below for Android O and
                // later.
                style.setNotificationChanelId("Channel01_news");
                style.setNotificationChanelName("お知らせ");
                config.setNotificationStyle(style);

                PrivoniaMessaging.initialize(application, "YOUR_PRIVONIA_APP_ID", config);
                // The flag is set right after initialize. If a later step throws, the catch still
                // loads the member, and setup is not repeated in this process.
                AppState.messagingInitialized = true;
                // O(Oreo) 以降で通知チャネルを設定
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose ID already exists does not add a second channel, so
                    // this can run on each process start.
                    final NotificationChannel channel = new NotificationChannel("Channel01_news", "お知らせ", NotificationManager.IMPORTANCE_DEFAULT);
                    NotificationManager mng = application.getSystemService(NotificationManager.class);
                    if (mng != null)
                        mng.createNotificationChannel(channel);
                }
                // An empty registration ID means none is available, and the member is then fetched
                // without one.
                if (!PrivoniaMessaging.getRegistrationId().equals("")) {
                    PrivoniaMessaging.getRegistrationId();
                    // This is the only fetch that also sends the registration ID; the response
                    // arrives at this activity's callbacks.
                    MemberService.fetch(CardStore.get(application).getMemberId(), PrivoniaMessaging.getRegistrationId(), this);
                } else {
                    this.onMemberLoadFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed setup still loads the member, without the registration ID.
                this.onMemberLoadFailed();
            }
        }

        View shareButton = findViewById(R.id.layout_share_button);
        // The share text holds the card number and the PIN, read from CardStore at click time, and
        // is sent as plain text through the system chooser.
        shareButton.setOnClickListener(view -> {
            // カードIDとPINを取得し、メッセージを作成
            String cardId = store.getCardId();
            String pin = store.getPin();

            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append("メンバーズカード").append("\n");
            messageBuilder.append("カード番号：").append(cardId).append("\n");
            messageBuilder.append("PIN：").append(pin);

            // 共有設定
            Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                    .setText(messageBuilder.toString())
                    .setType("text/plain")
                    .createChooserIntent();

            // 表示
            startActivity(shareIntent);

        });
    }

    /**
     * remainingItems must be non-null before onCreate, which can reach getMemberInfo. The list
     * therefore starts with two special rows holding fixed values; getMemberInfo blanks them and
     * onResponse replaces the list.
     */
    public AP001TopPage() {

        remainingItems = new ArrayList<>(
                Arrays.asList(
                        new RemainingItem(
                                R.string.totalLabel,
                                "100",
                                true),
                        new RemainingItem(
                                R.string.benefitsExpirationDateLabel,
                                "50",
                                true)));
    }

    @Override
    public void onResume() {
        // All work here is skipped while the barcode dialog is open.
        super.onResume();

        if (barcodeDialog == null) {
            // The "no barcode" alert is dismissed on return, so it does not stay over the
            // refreshed screen.
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }

            // Refetches only after an earlier failure, and only when no fetch is already running.
            if (needsRefresh && !memberInfoLoading) {
                this.getMemberInfo();
            }
            ((ScrollView) this.findViewById(R.id.memberInfoScroll)).scrollTo(0, 0);
        }
    }

    @Override
    public void onResponse(MemberResponse memberResponse, boolean isLogined) {
        // Clears the loading flag first, even when isLogined is false and nothing else is updated,
        // so onResume can start another fetch later.
        memberInfoLoading = false;

        CardStore store = CardStore.get(this);

        if (isLogined) {

            // The unpaid dialog appears only when freeText6 is exactly "1" and ischeckbox has not
            // been set to true through onAction("1").
            boolean unpaidDialogSuppressed = store.prefs.getBoolean("ischeckbox", false);

            if (!unpaidDialogSuppressed) {
                if (!TextUtils.isEmpty(memberResponse.data.getString("freeText6"))) {
                    if (memberResponse.data.getString("freeText6").equals("1")) {
                        //ダイアログ表示
                        try {
                            FragmentManager fm = this.getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // An earlier unpaid dialog under the same tag is removed in the
                            // transaction before the new one is shown.
                            Fragment prev = fm.findFragmentByTag("not_pay_dialog");
                            if (prev != null) {
                                ft.remove(prev);
                            }

                            notPayDialog = new NotPayDialog();

                            Bundle bundle = new Bundle();
                            bundle.putString("title", "");
                            notPayDialog.setArguments(bundle);

                            notPayDialog.show(ft, "not_pay_dialog");
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }

            // The list is replaced with the point total and the freeText5 value, both marked
            // special, and then redrawn.
            remainingItems = new ArrayList<>(
                    Arrays.asList(
                            new RemainingItem(
                                    R.string.totalLabel,
                                    memberResponse.getPoint(),
                                    true),
                            new RemainingItem(
                                    R.string.benefitsExpirationDateLabel,
                                    memberResponse.data.getString("freeText5"),
                                    true)));
            this.refreshRemainingsTable();

            //cardIdなどの情報を保存
            if (TextUtils.isEmpty(store.getCardId())) {
                if (!TextUtils.isEmpty(memberResponse.getCardId()))
                    memberResponse.setCardId(memberResponse.getCardId());
                if (!TextUtils.isEmpty(memberResponse.getPin()))
                    memberResponse.setPin(memberResponse.getPin());
                //cardIdをストアに保存
                CardStore cardStore = CardStore.get(this);
                SharedPreferences.Editor cardEditor = cardStore.prefs.edit();
                cardEditor.putString("cardId", memberResponse.getCardId());
                cardEditor.commit();
                if (!TextUtils.isEmpty(memberResponse.getPin())) {
                    SharedPreferences.Editor pinEditor = cardStore.prefs.edit();
                    pinEditor.putString("pinNumber", memberResponse.getPin());
                    pinEditor.commit();
                }
            }

            //カードID及びバーコード作成
            if (memberResponse.getCardId() != null && !memberResponse.getCardId().isEmpty()) {
                String pinCode = "";
                if (!TextUtils.isEmpty(memberResponse.getPin())) {
                    pinCode = memberResponse.getPin();
                }

                Resources res = getResources();
                Bitmap bitmap = BarcodeGenerator.generate(
                        "B" + memberResponse.getCardId() + pinCode + "B", res.getInteger(R.integer.barcodeImageWidth),
                        res.getDimensionPixelSize(R.dimen.barcodeHeight), 2);
                if (bitmap != null)
                    CardStore.get(this).setBarcodeBitmap(bitmap);
            }

            // The same content is rendered at the large size for the barcode dialog;
            // onBarcodeImage shows the alert instead while this bitmap is missing.
            if (memberResponse.getCardId() != null && !memberResponse.getCardId().isEmpty()) {
                String pinCode = "";
                if (!TextUtils.isEmpty(memberResponse.getPin())) {
                    pinCode = memberResponse.getPin();
                }
                Resources res = getResources();
                Bitmap bitmap = BarcodeGenerator.generate(
                        "B" + memberResponse.getCardId() + pinCode + "B", res.getInteger(R.integer.barcodeImageWidthMm),
                        res.getInteger(R.integer.barcodeImageHeightMm), 2);
                if (bitmap != null)
                    CardStore.get(this).setLargeBarcodeBitmap(bitmap);
            }

            // updateCardView sets the offline belt drawables, and the block below swaps in the
            // online ones only when a barcode exists.
            this.updateCardView();
            SharedPreferences.Editor editor = store.prefs.edit();
            //オンライン会員であることを保存
            editor.putBoolean("isMember", true);
            editor.commit();


            if (store.barcodeBitmap != null) {
                ImageView animForeImage = this.findViewById(R.id.animationImageFore);
                animForeImage.setImageResource(R.drawable.ap001_card_belt_online_o);
                final ImageView animBackImage = this.findViewById(R.id.animationImageBack);
                animBackImage.setImageResource(R.drawable.ap001_card_belt_online);
                final View memberInfoScroll = this.findViewById(R.id.memberInfoScroll);
                final View pointBlock = this.findViewById(R.id.pointBlock);
                final View rankBlock = this.findViewById(R.id.rankBlock);

                //オンライン会員として有効化
                memberInfoScroll.setVisibility(View.VISIBLE);
                pointBlock.setVisibility(View.VISIBLE);
                rankBlock.setVisibility(View.VISIBLE);

                TextView point = this.findViewById(R.id.pointLabel);


                //ポイント設定
                SpannableStringBuilder styledPoint = null;
                // The point text comes from pointformatLabel. The first pointLength characters get
                // the number style and the rest get the unit style, which assumes the format puts
                // the point first. A null point leaves the label empty, and an empty point gives
                // an empty spannable.
                String pointString = memberResponse.getPoint();
                if (pointString != null) {
                    styledPoint = new SpannableStringBuilder();
                    int pointLength = pointString.length();
                    if (pointLength > 0) {
                        pointString = getResources().getString(R.string.pointformatLabel, pointString);
                        styledPoint.append(pointString);
                        styledPoint.setSpan(
                                new TextAppearanceSpan(this, R.style.pointTextAppearance), 0, pointLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        styledPoint.setSpan(
                                new TextAppearanceSpan(this, R.style.pointUnitTextAppearance), pointLength, styledPoint.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                point.setText(styledPoint);

                // When freeText2 is present, it replaces the styled point with a plain grouped
                // number: "1234567" shows as "1,234,567", and "1234.6" rounds to "1,235".
                // Float.valueOf throws NumberFormatException on non-numeric text, and nothing here
                // catches it.
                if (!TextUtils.isEmpty(memberResponse.data.getString("freeText2"))) {
                    ((TextView) this.findViewById(R.id.pointLabel)).setText(new DecimalFormat("#,###,###").format(Float.valueOf(memberResponse.data.getString("freeText2"))));
                }

                if (!TextUtils.isEmpty(memberResponse.getExpireDate())) {
                    String expireDate = DateUtil.format(memberResponse.getExpireDate());
                    ((TextView) this.findViewById(R.id.pointDate)).setText(expireDate);
                }

                ((TextView) this.findViewById(R.id.pointLabel1)).setText(getString(R.string.currencyJP));

                ((TextView) this.findViewById(R.id.labelStop)).setText(getString(R.string.laterJP));

                // freeText4 is formatted the same way into endDate.
                if (!TextUtils.isEmpty(memberResponse.data.getString("freeText4"))) {
                    ((TextView) this.findViewById(R.id.endDate)).setText(new DecimalFormat("#,###,###").format(Float.valueOf(memberResponse.data.getString("freeText4"))));
                }

                ((TextView) this.findViewById(R.id.pointLabel2)).setText(getString(R.string.currencyJP));

                //所有特典ポイントの終了日
                TextView purchaseDate = this.findViewById(R.id.purchaseDate);
                // freeText7 is passed through DateUtil.format and shown with the " まで" suffix.
                if (!TextUtils.isEmpty(memberResponse.data.getString("freeText7"))) {
                    purchaseDate.setText(DateUtil.format(memberResponse.data.getString("freeText7")) + " まで");
                }
            }
            ActivityUtil.setActiveTab(this, ActivityUtil.Tab.MEMBER);
        }
    }

    @Override
    public void onDestroy() {
        // Only the references are released; no dialog is dismissed here.
        if (barcodeDialog != null) {
            barcodeDialog = null;
        }
        if (notPayDialog != null) {
            notPayDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onBarcodeDialogDismissed() {
        // Closing the barcode dialog starts a fresh fetch and scrolls to the top. barcodeDialog is
        // cleared last, after getMemberInfo has run.
        this.getMemberInfo();
        ((ScrollView) this.findViewById(R.id.memberInfoScroll)).scrollTo(0, 0);
        barcodeDialog = null;
    }

    @Override
    public void onMemberLoadFailed() {
        // Sets needsRefresh so onResume refetches later as well, then fetches at once without the
        // registration ID. onCreate also takes this path when it has no registration ID, not only
        // after failures.
        needsRefresh = true;
        this.getMemberInfo();
    }
}
