/*
 * Settings screen that sends each button to another page, a confirmation, or a server call. The
 * phone, web and partner-logout buttons only hand a tag and message to o.a. onDialogClosed later
 * matches the tag and dials, opens the site, or logs out through RPCManager and hides the logout
 * block. The notice toggle follows the server: onResume fetches its state when a card id is
 * stored, onNoticeLoaded enables and sets the button, and a tap sends the inverse of the shown
 * state, which onNoticeChanged applies once the server answers. Mail, member, policy and usage
 * open through plain intents.
 */
package jp.co.melsadex.misdocardapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import e.b.a.a.c.o.o;

import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.AppDialog;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.WebApi;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

public class AP501SettingPage extends BaseActivity implements AppDialog.DialogListener, WebApi.NoticeListener, WebApi.NoticeToggleListener {

    @Override
    public CharSequence getPageTitle() {
        return getResources().getString(R.string.titleAP501);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ap501_setting_page);

        ActivityUtil.setupButton(this, ActivityUtil.ButtonKind.CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        ActivityUtil.setupTitle(findViewById(R.id.title), false, null);

        final CardStore store = CardStore.getInstance(this);
        final ImageButton notice = findViewById(R.id.noticeButton);
        // Without a card id the toggle starts disabled, and onResume skips the fetch, so it stays
        // disabled for the whole visit.
        notice.setEnabled(store.hasCardId());

        final TextView versionLabel = findViewById(R.id.versionLabel);
        try {
            // Shows this package's versionName. If the package lookup fails, the label keeps its
            // layout text.
            versionLabel.setText(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        //check if Rakuten logged in
        try {
            // The logout block is hidden below API 21 or when no one is logged in. Thanks to
            // short-circuiting, isLoggedIn is never called below Lollipop, and any exception it
            // throws also hides the block.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !RPCManager.INSTANCE.isLoggedIn()) {
                findViewById(R.id.logoutRakutenBlock).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            findViewById(R.id.logoutRakutenBlock).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final CardStore store = CardStore.getInstance(this);
        if (store.hasCardId()) {
            // Each resume re-reads the notice setting, so the toggle reflects the server after
            // returning from other pages.
            WebApi.fetchNotice(store.getCardId(), this);
        }
    }

    @Override
    public void onNoticeLoaded(final boolean notifyOn, final boolean loaded) {
        final ImageButton notice = findViewById(R.id.noticeButton);
        // A failed load leaves the button's enabled and selected state as it was.
        if (loaded) {
            notice.setEnabled(true);
            notice.setSelected(notifyOn);
        }
    }

    @Override
    public void onNoticeChanged(final boolean toNotifyOn) {
        final ImageButton notice = findViewById(R.id.noticeButton);
        // toNotifyOn is the state the server now holds, on or off.
        notice.setSelected(toNotifyOn);
    }

    public void onCallButton(final View v) {
        o.a(this, "call_confirm_dialog", getString(R.string.dialogCall), false);
    }

    public void onHelpRakutenLabel(final View v) {
        final String helpURL = getString(R.string.rakutenHelp);
        final Uri uri = Uri.parse(helpURL);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void onLogoutRakutenButton(final View v) {
        o.a(this, "logout_rakuten_confirm_dialog", getString(R.string.dialogLogoutRakuten), false);
    }

    public void onMailButton(final View v) {
        final CardStore store = CardStore.getInstance(this);

        //mail
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(getString(R.string.mailTo)));
        // The subject carries the card id when one is stored; otherwise the generic subject is
        // used.
        intent.putExtra(Intent.EXTRA_SUBJECT, store.hasCardId() ? getString(R.string.mailSubWithId, store.getCardId()) : getString(R.string.mailSub));
        intent.putExtra(Intent.EXTRA_TEXT,    getString(R.string.mailBody));
        startActivity(intent);
    }

    public void onMemberButton(final View v) {
        final Intent intent = new Intent(this, AP504ModifyPage.class);
        startActivity(intent);
    }

    public void onNoticeButton(final View v) {
        final ImageButton notice = (ImageButton)v;
        final CardStore store = CardStore.getInstance(this);

        // The request asks for the opposite of what the button shows. The button is not flipped
        // here; onNoticeChanged sets it from the server's answer.
        WebApi.setNotice(!notice.isSelected(), store.getCardId(), this);
    }

    public void onPolicyButton(final View v) {
        final Intent intent = new Intent(this, AP503PolicyPage.class);
        startActivity(intent);
    }

    public void onUsageButton(final View v) {
        final Intent intent = new Intent(this, AP502UsagePage.class);
        startActivity(intent);
    }

    public void onWebButton(final View v) {
        o.a(this, "web_confirm_dialog", getString(R.string.dialogWeb), false);
    }

    @Override
    public void onDialogClosed(final AppDialog dialog, final DialogInterface dlg) {
        final String tag = dialog.tag;

        final Intent intent;
        switch (tag) {
            // Unmatched tags return without starting anything. The logout case also returns early,
            // so only the dial and web cases reach startActivity.
            default:
                return;
            case "call_confirm_dialog":
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.phoneTo)));
                break;
            case "web_confirm_dialog":
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlAP501)));
                break;
            case "logout_rakuten_confirm_dialog":
                // After logout the block is hidden, so the logout button cannot be pressed again
                // on this visit.
                RPCManager.INSTANCE.logout();
                findViewById(R.id.logoutRakutenBlock).setVisibility(View.GONE);
                return;
        }
        startActivity(intent);
    }
}
