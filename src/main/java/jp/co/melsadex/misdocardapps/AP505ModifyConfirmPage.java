/*
 * Shows the edited member for confirmation and sends it to the server. The member arrives as a
 * bundle from the edit page. The modify button and back both pass that bundle to a new edit page
 * and finish this one, so the form reopens with the same values. Done calls WebApi.updateMember
 * with the stored card id. On success, onMemberUpdated removes the saved barcode image and clears
 * the cached one, then shows a tagged dialog whose close finishes the page.
 */
package jp.co.melsadex.misdocardapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import e.b.a.a.c.o.o;

import app.card.core.common.model.MemberResponse;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.AppDialog;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.WebApi;

public class AP505ModifyConfirmPage extends BaseActivity implements AppDialog.DialogListener, WebApi.UpdateListener {

    @Override
    public CharSequence getPageTitle() {
        return getResources().getString(R.string.titleAP505);
    }

    /**
     * Built from the intent bundle in onCreate; the modify, back and done paths all read it.
     */
    public MemberResponse member;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap505_modify_confirm_page);

        ActivityUtil.setupButton(this, ActivityUtil.ButtonKind.MODIFY, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(AP505ModifyConfirmPage.this, AP504ModifyPage.class);
                intent.putExtra("member", member.bundle);
                startActivity(intent);
                finish();
            }
        });

        ActivityUtil.setupTitle(findViewById(R.id.title), false, null);

        final Bundle memberBundle = getIntent().getBundleExtra("member");
        if (memberBundle != null) {
            member = new MemberResponse(memberBundle);
            ((TextView)findViewById(R.id.cardLabel)).setText(member.getCardNumber());
            ((TextView)findViewById(R.id.nicknameLabel)).setText(member.getNickname());
        }

        findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final CardStore store = CardStore.getInstance(AP505ModifyConfirmPage.this);
                // member holds what formValid in the edit page assembled: the stored card number
                // and PIN, the typed nickname and password, and the fixed fields.
                WebApi.updateMember(member, store.getCardId(), AP505ModifyConfirmPage.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(this, AP504ModifyPage.class);
        intent.putExtra("member", member.bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onMemberUpdated(final boolean done) {
        if (done) {
            final CardStore store = CardStore.getInstance(this);

            final String bcPath = "barcode.png";
            // The cache is cleared when no image file exists or the delete succeeds. If the delete
            // fails, the cached barcode is kept, so it still matches the file left on disk.
            if (!store.context.getFileStreamPath(bcPath).exists() || store.context.deleteFile(bcPath)) {
                store.barcode = null;  // clear the cached barcode
            }

            // This tag is the one onDialogClosed matches to finish the page.
            o.a(this, "ap505_done_dialog", getString(R.string.dialogAddDone), true, true, false);
        }
    }

    @Override
    public void onDialogClosed(final AppDialog dialog, final DialogInterface dlg) {
        if (dialog.tag.equals("ap505_done_dialog")) {
            // Other tags leave the page open.
            finish();
        }
    }
}
