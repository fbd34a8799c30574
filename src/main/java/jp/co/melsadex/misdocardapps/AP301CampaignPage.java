/*
 * Shows the campaign page in a WebView under the news and coupon tab, with the same oaui clientId
 * cookie and settings handling as the news page. The url is formatted from the domain and company
 * name resources. Back presses are offered to ActivityUtil, then to the WebView history, and close
 * the page only when neither consumes them.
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

public class AP301CampaignPage extends BaseActivity {

	public WebViewController webController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ap301_campaign_page);
	    
	    ActivityUtil.selectTab(this, ActivityUtil.Tab.NEWS_AND_COUPON);
	    
	    View.OnClickListener settingsListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Relaunches this page below settings and finishes the current instance, so
				// closing settings returns here.
				startActivity(getIntent());
				startActivity(new Intent(AP301CampaignPage.this, AP501SettingPage.class));
				finish();
			}
		};
	    
	    View title = findViewById(R.id.title);
	    ActivityUtil.setupTitle(title, true, settingsListener);

	    //WebView
	    String url = getString(R.string.urlAP301, getString(R.string.domain), getString(R.string.companyName));
	    
		CardStore cardStore = CardStore.getInstance(this);

		// セッションCookieの作成
	    CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();

		// Only the clientId value is set, with no extra cookie attributes.
		CookieManager.getInstance().setCookie(url, "oaui=" + cardStore.getClientId());
		CookieSyncManager.getInstance().sync();
		
		WebView webView = findViewById(R.id.webView);
		webController = new WebViewController(url, webView,
	    	findViewById(R.id.backButton), findViewById(R.id.forwardButton), findViewById(R.id.reloadButton));
	}
	
	@Override
	public CharSequence getPageTitle() {
		return this.getResources().getString(R.string.titleAP301);
	}
	
	@Override
	public void onBackPressed() {
		// The press is consumed by ActivityUtil or by WebView history when possible, and only then
		// does the activity close.
		if (ActivityUtil.handleBackPressed(this))
				return;

		if (webController.goBack())
			return;
	    
		super.onBackPressed();
	}
}
