/*
 * Edit form for the member's nickname and password; it hands a rebuilt member to the confirm page.
 * The form is filled from a member bundle passed in the intent, or, on a first create without one,
 * from a WebApi fetch whose result onMemberLoaded shows. Any text change sets dirty, so cancel or
 * back asks for confirmation through a tagged dialog before finishing. Done runs formValid, which
 * rebuilds member and records the first bad field; onDialogClosed then focuses and scrolls to that
 * field, or finishes on the cancel tag.
 */
package jp.co.melsadex.misdocardapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import e.b.a.a.c.o.o;

import app.card.core.common.model.MemberResponse;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.AppDialog;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.WebApi;

public class AP504ModifyPage extends BaseActivity implements WebApi.MemberListener, TextWatcher, AppDialog.DialogListener {

    @Override
    public CharSequence getPageTitle() {
        return getResources().getString(R.string.titleAP504);
    }

    /**
     * Set by every text change, including the setText calls in showMember. Only onMemberLoaded
     * resets it, so a form filled from the intent bundle already counts as edited.
     */
    public Boolean dirty = false;
    public MemberResponse member;
    /**
     * The first field that failed the last validation, or null; onDialogClosed focuses it.
     */
    public View invalidField = null;

    public EditText cardField;
    public EditText nicknameField;
    public EditText passwordField;
    public Button doneButton;

    @Override
    public void onMemberLoaded(final MemberResponse response, final boolean loaded) {
        // On a failed load the form shows a member built from an empty Bundle instead of the
        // response.
        showMember(loaded ? response : new MemberResponse(new Bundle()));
        // Reset after showMember, because its setText calls have just marked the form dirty.
        dirty = false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap504_modify_page);

        ActivityUtil.setupButton(this, ActivityUtil.ButtonKind.CANCEL, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelEdit();
            }
        });

        ActivityUtil.setupTitle(findViewById(R.id.title), false, null);

        cardField       = findViewById(R.id.cardInput);
        nicknameField   = findViewById(R.id.nicknameInput);
        passwordField   = findViewById(R.id.passwordInput);
        doneButton      = findViewById(R.id.doneButton);

        cardField.addTextChangedListener(this);
        nicknameField.addTextChangedListener(this);
        passwordField.addTextChangedListener(this);

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // The Go key on the password field runs the same validation and hand-off as
                // tapping done; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    doneButton.performClick();
                    return true;
                }
                return false;
            }
        });

        final Bundle memberBundle = getIntent().getBundleExtra("member");

        if (memberBundle != null) {
            showMember(new MemberResponse(memberBundle));
        } else if (savedInstanceState == null){
            final CardStore cardStore = CardStore.getInstance(this);
            WebApi.fetchMember(cardStore.getCardId(), this);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (formValid()) {
                    final Intent intent = new Intent(AP504ModifyPage.this, AP505ModifyConfirmPage.class);
                    // The bundle passed on is the one formValid just built. This page finishes, so
                    // the confirm page's modify action reopens a new edit page from that bundle.
                    intent.putExtra("member", member.bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancelEdit();
    }

    public void cancelEdit() {
        if (dirty) {
            o.a(this, "ap504_cancel_dialog", getString(R.string.dialogCancelConfirm), false);
        } else {
            finish();
        }
    }

    public final void showMember(final MemberResponse resp) {
        member = resp;
        cardField.setText(resp.getCardNumber());
        nicknameField.setText(resp.getNickname());
        passwordField.setText(resp.getPassword());
    }

    private boolean formValid() {
        String message = "";

        final CardStore store = CardStore.getInstance(this);
        // member is rebuilt from the stored card number and PIN, the typed nickname and password
        // and fixed placeholder fields.
        member = new MemberResponse(new Bundle());
        member.setCardNumber(store.getCardNumber());
        member.setCardPin(store.getCardPin());
        member.bundle.putString("name", nicknameField.getText().toString());
        member.bundle.putString("birthday", "19000101");
        member.bundle.putString("sex", "1");
        member.bundle.putString("password", passwordField.getText().toString());
        member.bundle.putString("retype", passwordField.getText().toString());

        invalidField = null;

        final Resources res = getResources();
        // Checks run in order and only the first failure is reported. A 17-character nickname
        // passes the card check, fails the nickname check, and the password is never examined.
        if (!member.isCardNumberValid()) {
            invalidField = cardField;
            message = res.getString(R.string.V0002, res.getString(R.string.cardCaptionLabel));
        } else
        if (!(member.getNickname().length() <= 16)) {
            invalidField = nicknameField;
            message = res.getString(R.string.V0002, res.getString(R.string.nicknameCaptionLabel));
        } else
        if (!(member.getPassword().isEmpty() || member.getPassword().matches("^[a-zA-Z0-9!#$&()+,./:@_-]{8,16}$"))) {
            invalidField = passwordField;
            message = res.getString(R.string.V0002, res.getString(R.string.passwordCaptionLabel));
        }


        boolean isValid = message.isEmpty();

        if (!isValid) {
            // This tag is the one onDialogClosed matches to move focus to invalidField.
            o.a(this, "ap504_validate_dialog", message, true, false, false);
        }

        return isValid;
    }

    @Override
    public void onDialogClosed(final AppDialog dialog, final DialogInterface dlg) {
        final String tag = dialog.tag;

        if (tag.equals("ap504_validate_dialog")) {
            if (invalidField != null) {
                invalidField.requestFocus();
                final ScrollView scrollView = findViewById(R.id.scroll);
                // The scroll view moves to the field's top offset within its parent, so the
                // focused field comes into view.
                scrollView.scrollTo(0, invalidField.getTop());
            }
        } else if (tag.equals("ap504_cancel_dialog")) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence sequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
        // Any change marks the form dirty, even one that restores the original text.
        dirty = true;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }
}
