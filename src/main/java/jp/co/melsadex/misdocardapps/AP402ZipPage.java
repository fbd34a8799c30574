/*
 * Lets the user enter a postal code and opens AP404ResultPage with it under the "zip" extra. The
 * search button is enabled only while the input length equals the zipMinLength resource, and the
 * keyboard search action clicks it only then. onSearchButton hides the keyboard and checks that
 * the code is present and exactly seven digits before moving on.
 */
package jp.co.melsadex.misdocardapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import e.b.a.a.c.o.o;

import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;

public class AP402ZipPage extends BaseActivity implements TextWatcher {

	public EditText zipInput;
	public Button searchButton;
	public int zipLength;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap402_zip_page);

		ActivityUtil.selectTab(this, ActivityUtil.Tab.NEWS_AND_COUPON);
		ActivityUtil.setHeaderButton(this, ActivityUtil.HeaderButton.BACK, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Required input length, read from resources and compared with the text length on every
		// edit.
		this.zipLength = this.getResources().getInteger(R.integer.zipMinLength);

		this.searchButton = findViewById(R.id.searchButton);
		// Starts disabled because the input is empty at creation.
		this.searchButton.setEnabled(false);

		this.zipInput = findViewById(R.id.zipInput);
		this.zipInput.addTextChangedListener(this);
		this.zipInput.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) { 
				// The search action is consumed even while the button is disabled, so the keyboard
				// does nothing further.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(searchButton.isEnabled()) {
						searchButton.performClick();
					}
					return true;
				}
				return false;
			} 
		});
	}

	@Override
	public CharSequence getPageTitle() {
		return this.getResources().getString(R.string.titleAP402);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void afterTextChanged(Editable s) {
		// Enabled exactly when the length matches. With a length of 7, "123456" leaves the button
		// disabled and "1234567" enables it.
		this.searchButton.setEnabled(s.length() == this.zipLength); 
	}

	public void onSearchButton(View view) {

		// The field loses focus and the soft keyboard closes before any message appears or the
		// next page starts.
		zipInput.clearFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(zipInput.getWindowToken(), 0);

		String zip = zipInput.getText().toString();
		// Two separate checks: an empty field gets V0001, and anything not exactly seven digits,
		// such as "12-3456", gets V0002.
		if (zip.isEmpty()) {
			o.a(this, "ap402_error_dialog", this.getString(R.string.V0001, this.getString(R.string.zipLabel)), true, true, false);
		} else if (!zip.matches("^[0-9]{7}$")) {
			o.a(this, "ap402_error_dialog", this.getString(R.string.V0002, this.getString(R.string.zipLabel)), true);
		} else {
			// This page is not finished, so back from the result page returns to the entered code.
			Intent intent = new Intent(this, AP404ResultPage.class);
			intent.putExtra("zip", zip);
			startActivity(intent);
		}
	}
}
