package cg.thefarmernl.compactdev;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.lang.reflect.Field;

// activity in which the feedback to the creator webpage can be loaded

public class AppFeedback extends AppCompatActivity {

	WebView feedbackWebView;

	// makes the system believe there is no hardware menu key, so the overflow menu is shown
	private void disablePermanentMenuKey() {
		// Same reflection as the other pages: a missing field throws and is only logged.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// go back to landing page
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_feedback);

		// setup webview
		feedbackWebView = findViewById(R.id.appfeedback_webview);
		// Setting a web view client keeps link navigation inside this view, so the history that
		// onKeyDown walks builds up here.
		feedbackWebView.setWebViewClient(new AppFeedbackErrorClient(this));
		feedbackWebView.getSettings().setJavaScriptEnabled(true);
		feedbackWebView.loadUrl("https://feedback.example/form");

		disablePermanentMenuKey();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_app_feedback, menu);
		return true;
	}

	// intercepts browser back presses
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; only when there is none does the key reach
		// the default back handling and close the page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && feedbackWebView.canGoBack()) {
			feedbackWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// actionbar buttons for the feedback page
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.close_button:
			// close the active activity
			finish();
			overridePendingTransition(R.anim.slide_out_right,
					R.anim.slide_in_right);
			return true;

		default:
			return false;
		}
	}
}
