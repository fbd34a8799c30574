/*
 * Collects a shop search keyword and opens AP404ResultPage with it as the "keyword" extra. The
 * search button is enabled only once the text reaches a minimum length read from resources.
 * afterTextChanged keeps the button state in step with the input. The keyboard's search action
 * goes through the same button, so both routes pass the enable check first. onSearchButton then
 * applies its own checks, rejecting empty text, lengths outside 2 to 20, and text made only of
 * digits.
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

public class AP403KeywordPage extends BaseActivity implements TextWatcher
{
	/**
	 * Loaded in onCreate from R.integer.shopMinLength; afterTextChanged compares the current text
	 * length against it.
	 */
	public int minLength;
	public Button searchButton;
	public EditText keywordInput;

	@Override
	public CharSequence getPageTitle()
	{
		return getResources().getString(R.string.titleAP403);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.ap403_keyword_page);

		// initialize ui
		ActivityUtil.setMenu(this, ActivityUtil.MenuType.NEWS_AND_COUPON);
		ActivityUtil.setNavButton(this, ActivityUtil.NavButton.BACK, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		minLength = getResources().getInteger(R.integer.shopMinLength);
		searchButton = findViewById(R.id.searchButton);
		// Starts disabled because the field is empty here and no text change has fired yet.
		searchButton.setEnabled(false);
		keywordInput = findViewById(R.id.shopInput);
		keywordInput.addTextChangedListener(this);
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(searchButton.isEnabled()) {
						searchButton.performClick();
					}
					// Returns true for the search action even when the button is disabled, so the
					// action is consumed and nothing else handles it.
					return true;
				}
				return false;
			}
		});
	}

	// TextWatcher
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// do nothing
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// do nothing
	}
	@Override
	public void afterTextChanged (Editable s)
	{
		searchButton.setEnabled(s.length() >= minLength);
	}

	public void onSearchButton(View view)
	{
		// hide keyboard
		keywordInput.clearFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);

		// get input
		String keyword = keywordInput.getText().toString();
		// Checks run in order: empty, then length, then digits only. For example, "12345" passes
		// the length check but matches the digits pattern, while "ab12" reaches the next screen.
		// Each failure passes its own message with the tag "ap403_error_dialog" to o.a and returns
		// without navigating.
		if(keyword.isEmpty()) {
			o.a(this, "ap403_error_dialog",
					getString(R.string.V0001,
							getString(R.string.shopLabel)),
					true, true, false);
			return;
		} else if(keyword.length() < 2 || keyword.length() > 20) {
			// validate input: 2 to 20 characters
			o.a(this, "ap403_error_dialog",
					getString(R.string.V0002,
							getString(R.string.shopLabel)),
					true);
			return;
		} else if(keyword.matches("^[0-9]{2,20}$")) {
			// validate input
			o.a(this, "ap403_error_dialog",
					getString(R.string.V0004),
					true);
			return;
		}

		// execute next dialog
		Intent intent = new Intent(this, AP404ResultPage.class);
		// AP404ResultPage reads this "keyword" extra in onResume when no "zip" extra is present.
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
}
