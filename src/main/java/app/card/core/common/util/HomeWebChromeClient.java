package app.card.core.common.util;

import android.webkit.WebChromeClient;

import jp.co.melsadex.misdocardapps.HomeWebPage;

/** The in-app web page's chrome client: the pages' scripts get the browser's dialogs (alert, confirm). */
public class HomeWebChromeClient extends WebChromeClient {

    public final HomeWebPage page;

    /**
     * Holds the page only; every other callback keeps WebChromeClient's default behaviour.
     */
    public HomeWebChromeClient(HomeWebPage page) {
        this.page = page;
    }
}
