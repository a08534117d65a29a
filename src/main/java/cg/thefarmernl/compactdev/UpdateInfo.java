/*
 * Loads the update log web page into a full-screen WebView with JavaScript on and
 * UpdateInfoErrorClient handling load errors; with no onBackPressed override, back behaves as the
 * default.
 */
package cg.thefarmernl.compactdev;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

// activity in which the update log webpage is loaded

public class UpdateInfo extends AppCompatActivity {

	WebView updateInfoWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateInfoWebView = new WebView(this);
		setContentView(updateInfoWebView);
		updateInfoWebView.setWebViewClient(new UpdateInfoErrorClient(this));
		updateInfoWebView.getSettings().setJavaScriptEnabled(true);
		updateInfoWebView.loadUrl("https://forum.example/help/app-updates");
	}
}
