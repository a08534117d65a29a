/*
 * A WebViewClient built with an AppFeedback that loads the bundled connection-failure page into
 * whichever view reports a load error.
 */
package cg.thefarmernl.compactdev;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AppFeedbackErrorClient extends WebViewClient {

	final AppFeedback feedback;

    AppFeedbackErrorClient(AppFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadUrl("file:///android_asset/connection_fail_page.html");
    }
}
