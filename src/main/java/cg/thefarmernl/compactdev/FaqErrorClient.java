/*
 * When the web view it is attached to reports a load error, the view is sent to the
 * connection-failure page shipped in the app's assets.
 */
package cg.thefarmernl.compactdev;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FaqErrorClient extends WebViewClient {

	   final FAQ faq;

	    FaqErrorClient(FAQ faq) {
	        this.faq = faq;
	    }

	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    	view.loadUrl("file:///android_asset/connection_fail_page.html");
	    }
}
