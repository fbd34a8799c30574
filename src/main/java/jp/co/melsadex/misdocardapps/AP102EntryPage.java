/*
 * Collects an existing card number and four-digit PIN, checks them, and forwards them to
 * AP103EntryConfirmPage as a MemberResponse bundle under the "member" extra. The fields can be
 * prefilled from a "member" bundle sent back by the confirm page, and the card field can be filled
 * from a scanner result. Any edit sets changed, so cancel and back both go through handleCancel
 * and ask for confirmation only after edits. onDialogResult tells the cancel and validation
 * outcomes apart by dialog tag. Two help sections open and close with a measured height animation
 * in toggleSection.
 */
package jp.co.melsadex.misdocardapps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import e.b.a.a.c.o.o;

import app.card.core.common.util.SectionAnimation;
import app.card.core.common.model.MemberResponse;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.MessageDialog;

public class AP102EntryPage extends BaseActivity implements MessageDialog.OnResultListener, TextWatcher {

	/**
	 * Set by any edit to either field and read by handleCancel to decide whether leaving needs
	 * confirmation.
	 */
	public Boolean changed = false;
	public EditText cardInput;
	public EditText pinInput;
	public View doneButton;
    public View doneButton2;
	/**
	 * Field that failed the last submitForm check, or null; onDialogResult focuses it and scrolls
	 * to it.
	 */
	public View invalidField = null;
	/**
	 * Reset to false on each submit and passed along with the validation message.
	 */
	public boolean hasValidationError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ap102_entry_page);

	    ActivityUtil.setHeaderButton(this, ActivityUtil.HeaderButton.CANCEL, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleCancel();
			}
		});

	    View title = findViewById(R.id.title);
	    ActivityUtil.setupTitle(title, false, null);

	    TextView labelConfirm = findViewById(R.id.labelConfirm);
	    labelConfirm.setText(
				Html.fromHtml("<font color='red'>※※注意※※</font><br>" +
						"入力いただいたカード番号は新しいモバイルカード番号に引き継がれ、" +
						"<font color='red'>ご利用いただけなくなりますのでご注意ください。</font>"),
				TextView.BufferType.SPANNABLE);

		cardInput = findViewById(R.id.cardInput);
	    pinInput = findViewById(R.id.pinInput);
	    doneButton = findViewById(R.id.doneButton);
        doneButton2 = findViewById(R.id.doneButton2);

	    // Listeners are attached before the prefill below, so restoring values from a returned
	    // bundle also sets changed to true.
	    cardInput.addTextChangedListener(this);
	    pinInput.addTextChangedListener(this);

	    // Present when AP103EntryConfirmPage sends the user back with its modify button or back
	    // key.
	    Bundle bundle = getIntent().getBundleExtra("member");
	    if (bundle != null) {
			bundle.putString("os", "android");
			cardInput.setText(bundle.getString("memberCardId"));
			pinInput.setText(bundle.getString("pin"));
	    }
	    doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitForm();
			}
		});

        doneButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        TextView contentView2 = findViewById(R.id.text_view_second_content2);
        contentView2.setText(Html.fromHtml("他のハッピーベーカリーカードとカードを統合するときやスマートフォンの機種変更をするとき必要となりますので" +
                "<font color=\"#E7412C\"><b>端末が無くても2種類の番号がわかるように必ず記録保管</b></font>していた" +
                "だけますようよろしくお願いいたします。"));

        // Request code 1 is the value onActivityResult checks before reading the scanned barcode.
        findViewById(R.id.scannerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AP102EntryPage.this, ScannerPage.class);
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.layout_first_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View content = findViewById(R.id.layout_first_content);

                // Visibility is read before toggleSection runs, so the plus and minus icons switch
                // to the state the section is about to reach.
                boolean expanding = content.getVisibility() == View.GONE;
                findViewById(R.id.image_view_first_header_plus).setVisibility(expanding ? View.GONE : View.VISIBLE);
                findViewById(R.id.image_view_first_header_minus).setVisibility(expanding ? View.VISIBLE : View.GONE);
                toggleSection(AP102EntryPage.this, content);
            }
        });

        findViewById(R.id.layout_second_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View content = findViewById(R.id.layout_second_content);

                boolean expanding = content.getVisibility() == View.GONE;
                findViewById(R.id.image_view_second_header_plus).setVisibility(expanding ? View.GONE : View.VISIBLE);
                findViewById(R.id.image_view_second_header_minus).setVisibility(expanding ? View.VISIBLE : View.GONE);
                toggleSection(AP102EntryPage.this, content);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Only a successful scan replaces the card field, and that also sets changed. A
            // cancelled scan leaves the input as it was.
            if (resultCode == Activity.RESULT_OK) {
                String barcode = data.getStringExtra("barcode_result");
                cardInput.setText(barcode);
            }
        }
    }


    /**
     * Measures the section's full height at the parent's current width with unbounded height, then
     * runs SectionAnimation in the expand or collapse direction, linearly over 200 ms. A GONE view
     * has no laid-out height, so it is measured here. The parent must already be laid out, because
     * a parent width of 0 would measure the content at zero width.
     */
    public static void toggleSection(AP102EntryPage context, final View view) {

        boolean expanding = view.getVisibility() == View.GONE;

        // Measure the full content height at the parent's width
        View parent = (View) view.getParent();
        final int parentWidth = parent.getWidth();

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = view.getMeasuredHeight();

        Animation animation = new SectionAnimation(
                context, expanding, view, measuredHeight);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        view.startAnimation(animation);
    }

	@Override
	public CharSequence getPageTitle() {
		return this.getResources().getString(R.string.titleAP102);
	}

	@Override
	public void onBackPressed() {
		this.handleCancel();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires for every change, including setText from the prefill or a scan.
		this.changed = true;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	@Override
	public void afterTextChanged(Editable s) {}

	public void handleCancel() {

		// With no edits the page goes straight to the member tab. Otherwise o.a gets the tag that
		// onDialogResult matches before leaving.
		if (this.changed) {
			o.a(
				this, "ap102_cancel_dialog",
			  this.getString(R.string.dialogCancelConfirm), false
			);
		} else {
			ActivityUtil.showTab(this, ActivityUtil.Tab.MEMBER);
			finish();
		}

	}

	@Override
	public void onDialogResult(MessageDialog dialog, DialogInterface dialogInterface) {

		final String tag = dialog.dialogTag;
		// Validation outcome: focuses the offending field and scrolls the ScrollView so the
		// field's top edge is at the top of the view.
		if (tag.equals("ap102_validate_dialog")) {
			if  (this.invalidField != null) {
				this.invalidField.requestFocus();
				((ScrollView)findViewById(R.id.scroll)).scrollTo(0, this.invalidField.getTop());
			}
		} else if (tag.equals("ap102_cancel_dialog")) {
			ActivityUtil.showTab(this, ActivityUtil.Tab.MEMBER);
			finish();
		}

	}

	/**
	 * Builds a new MemberResponse from both inputs and stops at the first failed check: card
	 * validity, then card presence, then PIN presence, then the four-digit pattern. For example, a
	 * card number with PIN "123" fails the pattern and points at pinInput. An empty card with PIN
	 * "1234" reports a missing card. Both fields empty produce no message, provided
	 * hasValidCardNumber accepts the card value, and go forward.
	 */
	public void submitForm () {
		MemberResponse member = new MemberResponse(new Bundle());

		member.setCardNumber(this.cardInput.getText().toString());
		member.setPin(this.pinInput.getText().toString());

		// Fixed values for keys this form does not collect.
		member.bundle.putString("name", "");//dummy
		member.bundle.putString("birthday", "19000101");//dummy
		member.bundle.putString("sex", "1");//dummy
		member.bundle.putString("password", "");//dummy
		member.bundle.putString("retype", "");//dummy

		// Cleared before each run so that a passing submit leaves no stale field for
		// onDialogResult.
		this.invalidField = null;
		this.hasValidationError = false;

		Resources res = this.getResources();

		String message =  "";
		if (!member.hasValidCardNumber()){
			this.invalidField = cardInput;
			message = res.getString(R.string.error_dialog_inavlid_card_id);
		} else {
			// Empty card number: an error only when a PIN was typed, because both empty is
			// allowed.
			if (TextUtils.isEmpty(member.getCardNumber())) {
				if (!member.getPin().isEmpty()) {
					this.invalidField = cardInput;
					message = res.getString(R.string.cardNotInput, res.getString(R.string.cardCaptionLabel));
				}
			} else {
				if (member.getPin().isEmpty()) {
					this.invalidField = pinInput;
					message = res.getString(R.string.pinNotInput, res.getString(R.string.pinCaptionLabel));
				} else {
					if (!member.getPin().matches("^[0-9]{4}$")){
						this.invalidField = pinInput;
						message = res.getString(R.string.pinError);
					}
				}
			}
		}

		// An empty message means every check passed. This page finishes, so going back from the
		// confirm page rebuilds it from the bundle.
		if(message.isEmpty()){
			Intent intent = new Intent(this, AP103EntryConfirmPage.class);
			intent.putExtra("member", member.bundle);
			startActivity(intent);
			finish();
		} else {
			o.a(this, "ap102_validate_dialog", message, true, this.hasValidationError, false);
		}
	}
}
