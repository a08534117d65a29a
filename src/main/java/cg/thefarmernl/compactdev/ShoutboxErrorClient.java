/*
 * Any load error reported for the attached WebView makes it load the connection-failure page
 * bundled in the app assets instead.
 */
package cg.thefarmernl.compactdev;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShoutboxErrorClient extends WebViewClient {
    final Shoutbox shoutbox;

    ShoutboxErrorClient( Shoutbox shoutbox ) {
        this.shoutbox = shoutbox;
    }


    @Override
    public void onReceivedError( WebView view , int errorCode , String description , String failingUrl ) {
    	view.loadUrl("file:///android_asset/connection_fail_page.html");

    }


}
