/*
 * Hosts the news page in a WebView and identifies the user to the site with an oaui cookie built
 * from CardStore's clientId. The settings listener relaunches this page and then opens settings,
 * so leaving settings lands back here. Back goes first to ActivityUtil, then to the WebView
 * history, and only then closes the page. onBrightEffect switches full screen brightness on and
 * off, and onPause returns brightness to the system level.
 */
package jp.co.melsadex.misdocardapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.WebViewController;

public class AP201NewsPage extends BaseActivity {

	public WebViewController webController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ap201_news_page);

	    ActivityUtil.selectTab(this, ActivityUtil.Tab.NEWS_AND_COUPON);

	    View.OnClickListener settingsListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts a fresh copy of this page before settings and finishes this one, so the
				// copy sits below the settings screen.
				startActivity(getIntent());
				startActivity(new Intent(AP201NewsPage.this, AP501SettingPage.class));
				finish();
			}
		};
	    
	    View title = findViewById(R.id.title);
	    ActivityUtil.setupTitle(title, true, settingsListener);

	    //WebView
	    String url = getString(R.string.urlAP201, getString(R.string.domain), getString(R.string.companyName));

		CardStore cardStore = CardStore.getInstance(this);

		// セッションCookieの作成
	    CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();

		CookieManager.getInstance().setAcceptCookie(true);

	    CookieManager.getInstance().removeExpiredCookie();

		// The cookie is scoped to this page's url and carries the clientId held by CardStore.
		CookieManager.getInstance().setCookie(url, "oaui=" + cardStore.getClientId());
		CookieSyncManager.getInstance().sync();

		WebView webView = findViewById(R.id.webView);
		webController = new WebViewController(url, webView,
	    	findViewById(R.id.backButton), findViewById(R.id.forwardButton), findViewById(R.id.reloadButton));
	}
	
	@Override
	public CharSequence getPageTitle() {
		return this.getResources().getString(R.string.titleAP201);
	}
	
	@Override
	public void onBackPressed() {
		// Order matters: ActivityUtil may consume the press first, then WebView history, and only
		// then the activity closes.
		if (ActivityUtil.handleBackPressed(this))
				return;

		if (webController.goBack())
			return;
	    
		super.onBackPressed();
	}

	/**
	 * A negative screenBrightness means no override, so a first call forces full brightness. For
	 * example, -1 becomes 1.0, and the next call sets it back to the system setting.
	 */
	public void onBrightEffect(View view) {
    	WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
    	attributes.screenBrightness = attributes.screenBrightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    	this.getWindow().setAttributes(attributes);
	}

	@Override
	public void onPause() {
		super.onPause();
    	
    	// Clears the override on pause so full brightness does not stay on after the page is left.
    	WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
    	attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    	this.getWindow().setAttributes(attributes);
	}
	
}
