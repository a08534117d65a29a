/*
 * A WebViewClient built with a LandingPage that handles load errors by loading the
 * connection-failure page from the app's bundled assets instead.
 */
package cg.thefarmernl.compactdev;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LandingPageErrorClient extends WebViewClient {

	final LandingPage page;

    LandingPageErrorClient(LandingPage landingPage) {
        this.page = landingPage;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	view.loadUrl("file:///android_asset/connection_fail_page.html");
    }
	
}
