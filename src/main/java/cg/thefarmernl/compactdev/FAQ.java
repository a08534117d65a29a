/*
 * Loads the FAQ web page into a full-screen WebView with JavaScript on and FaqErrorClient handling
 * load errors, and slides out when back is pressed.
 */
package cg.thefarmernl.compactdev;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

// activity in which the frequently asked questions webpage is loaded

public class FAQ extends AppCompatActivity {

	WebView faqWebView;

	// go back to the about page
	@Override
	public void onBackPressed() {
		finish();
		// The transition override is called right after finish() so that it applies to this
		// closing.
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		faqWebView = new WebView(this);
		setContentView(faqWebView);
		// The client is set before loadUrl so that an error on the very first load already reaches
		// it.
		faqWebView.setWebViewClient(new FaqErrorClient(this));
		faqWebView.getSettings().setJavaScriptEnabled(true);
		faqWebView.loadUrl("https://forum.example/help/app-faq");
	}
}
