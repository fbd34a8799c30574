/*
 * Shows the card number and PIN received from AP102EntryPage for confirmation and, after the done
 * dialog, registers the member through MemberApi. memberData holds the bundle the whole time, and
 * the modify button and back key return it to AP102 so the fields are refilled. A successful
 * registration stores the returned clientId and a registered flag in CardStore's preferences, then
 * opens the member tab. onResume also leaves for that tab whenever a clientId is already stored.
 */
package jp.co.melsadex.misdocardapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import e.b.a.a.c.o.o;

import app.card.core.common.model.MemberResponse;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.MemberApi;
import app.card.core.common.util.MessageDialog;

public class AP103EntryConfirmPage extends BaseActivity implements MessageDialog.OnResultListener, MemberApi.RegisterCallback {

	/**
	 * Not null after onCreate: it wraps the incoming bundle, or an empty one.
	 */
	public MemberResponse memberData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap103_entry_confirm_page);

		ActivityUtil.setHeaderButton(this, ActivityUtil.HeaderButton.MODIFY, new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(AP103EntryConfirmPage.this, AP102EntryPage.class);

				// Passing the bundle back lets AP102 prefill its fields.
				intent.putExtra("member", memberData.bundle);
				startActivity(intent);
				finish();
			}
		});

        View title = findViewById(R.id.title);
        ActivityUtil.setupTitle(title, false, null);

        TextView labelRemConfirm = findViewById(R.id.labelRemConfirm);

		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("member");

		if (bundle != null) {
			memberData = new MemberResponse(bundle);

			TextView cardLabel = findViewById(R.id.cardLabel);
			String cardId = memberData.getCardNumber();

			// An empty card number shows the NotIntegrateCard text instead, and the extra
			// confirmation note is set only when a card was entered.
			if (cardId.equals("")) {
				cardLabel.setText(R.string.NotIntegrateCard);
			} else {
				cardLabel.setText(cardId);
				labelRemConfirm.setText(getString(R.string.msg_ap103_have_card_input));
			}

			TextView pinLabel = findViewById(R.id.pinLabel);
			String pin = memberData.getPin();
			if (!pin.equals("")) {
				pinLabel.setText(pin);
			} else {
				pinLabel.setText(R.string.NotIntegrateCard);
			}
		} else {
			// No entry arrived: an empty member, registered as a new card.
			memberData = new MemberResponse(new Bundle());

			TextView cardLabel = findViewById(R.id.cardLabel);
			cardLabel.setText(R.string.NotIntegrateCard);

			TextView pinLabel = findViewById(R.id.pinLabel);
			pinLabel.setText(R.string.NotIntegrateCard);
		}

		// The done handler decides between the two messages by comparing the card label with the
		// NotIntegrateCard text. The same flag is also passed to o.a in two argument positions.
		findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// カード番号が入力されているかをラベルの表示で判定
				TextView labelCard = findViewById(R.id.cardLabel);
				String cardText = labelCard.getText().toString();
				boolean isNotCard = cardText.equals(getString(R.string.NotIntegrateCard));

				String message;

				if (isNotCard) {
					message = getString(R.string.dialogNotEnterdCardNum);
				} else {
					message = getString(R.string.dialogEnterdCardNum);
				}

				o.a(AP103EntryConfirmPage.this, "ap103_done_dialog", message, isNotCard, true, isNotCard);
			}
		});
	}

	@Override
	public CharSequence getPageTitle() {
		return this.getResources().getString(R.string.titleAP103);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, AP102EntryPage.class);
		intent.putExtra("member", memberData.bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDialogResult(MessageDialog dialog, DialogInterface dialogInterface) {

		final String tag = dialog.dialogTag;

		if (tag.equals("ap103_done_dialog")) {
			// Only the done dialog's tag starts registration, and the result arrives in
			// onRegisterResult.
			MemberApi.register(memberData, this);
		}
	}

	@Override
	public void onResume() {
		// Runs on every return to this page. A stored clientId means registration already
		// happened, so the page leaves instead of offering to register again.
		super.onResume();

		CardStore cardStore = CardStore.getInstance(this);
		String existingClientId = cardStore.getClientId();
		if (!TextUtils.isEmpty(existingClientId)) {
			ActivityUtil.showTab(this, ActivityUtil.Tab.MEMBER);
			finish();
		}
	}

	@Override
	public void onRegisterResult(MemberResponse member, boolean success) {

		// On failure nothing is stored and the page stays open.
		if (!success)
			return;

		CardStore cardStore = CardStore.getInstance(AP103EntryConfirmPage.this);
		String clientId = member.bundle.getString("clientId");
		SharedPreferences.Editor editor = cardStore.preferences.edit();
		editor.putBoolean("isRegist", true);
		editor.putString("clientId", clientId);
		// commit writes synchronously, so both values are saved before the page switches to the
		// member tab.
		editor.commit();


		ActivityUtil.showTab(this, ActivityUtil.Tab.MEMBER);
		finish();
	}
}
