/*
 * Shows the flyer page in a WebView under the member tab. The oaui cookie carries CardStore's
 * clientId, and the settings listener relaunches this page below settings. Back presses go to
 * ActivityUtil, then to WebView history, and finally close the page.
 */
package jp.co.melsadex.misdocardapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.WebViewController;

public class AP401FlyerTopPage extends BaseActivity {
	
	public WebViewController webController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap401_flyer_top_page);
		
		// Unlike the news and campaign pages, this one marks the member tab.
		ActivityUtil.selectTab(this, ActivityUtil.Tab.MEMBER);

		View.OnClickListener settingsListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(getIntent());
				startActivity(new Intent(AP401FlyerTopPage.this, AP501SettingPage.class));
				finish();
			}
		};
	    
	    View title = findViewById(R.id.title);
	    ActivityUtil.setupTitle(title, true, settingsListener);

	    //WebView
		String url = getString(R.string.urlAP401);
		
		CardStore cardStore = CardStore.getInstance(this);

		// セッションCookieの作成
	    CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();

		// The cookie string appends the Secure and HttpOnly attributes after the clientId value.
		CookieManager.getInstance().setCookie(url, "oaui=" + cardStore.getClientId() + "; Secure ; HttpOnly ");
		CookieSyncManager.getInstance().sync();
		
		WebView webView = findViewById(R.id.webView);
		webController = new WebViewController(url, webView,
	    	findViewById(R.id.backButton), findViewById(R.id.forwardButton), findViewById(R.id.reloadButton));
	}
	
	@Override
	public CharSequence getPageTitle() {
		return this.getResources().getString(R.string.titleAP401);
	}
	
	@Override
	public void onBackPressed() {
		// Each handler can consume the press, and the activity closes only if neither does.
		if (ActivityUtil.handleBackPressed(this))
			return;
		
		if (webController.goBack())
			return;
		
		super.onBackPressed();
	}
}
