/*
 * On any WebView load error, swaps in the connection-failure page stored in the app's assets,
 * which WebView reaches through the android_asset URL.
 */
package cg.thefarmernl.compactdev;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UpdateInfoErrorClient extends WebViewClient{
    final UpdateInfo info;

    UpdateInfoErrorClient( UpdateInfo info ){
        this.info = info;
    }

    @Override
    public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ){
    	view.loadUrl("file:///android_asset/connection_fail_page.html");

    }
}
