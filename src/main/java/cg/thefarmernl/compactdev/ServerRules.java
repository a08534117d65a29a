/*
 * Shows rule pages bundled as local assets, picked from the options menu, in two WebViews held by
 * a ViewAnimator. Each menu choice sets rulesUrl and rulesLabel and calls loadRules. loadRules
 * loads the page into one WebView at once and, 500 ms later on the main-thread handler, flips the
 * animator with fade animations and updates the label text. showingFirstView is toggled on every
 * call, so successive choices alternate between the two WebViews.
 */
package cg.thefarmernl.compactdev;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.lang.reflect.Field;

// activity for showcasing current server rules

public class ServerRules extends AppCompatActivity {

	WebView rulesLoaderWebView;
	WebView rulesDisplayWebView;
	Animation fadeIn;
	Animation fadeOut;
	ViewAnimator rulesSwitcher;
	String rulesUrl;
	/**
	 * Read only when the delayed runnable runs, not when loadRules is called; two choices made
	 * within 500 ms both end up showing the second label.
	 */
	String rulesLabel;
	TextView selectedRuleText;
	/**
	 * Starts false in onCreate, so the first selection loads rulesDisplayWebView and calls
	 * showPrevious, the next loads rulesLoaderWebView and calls showNext, and so on in turn.
	 */
	Boolean showingFirstView;
	Handler handler = new Handler();

	// makes the system believe there is no hardware menu key, so the overflow menu is shown
	private void disablePermanentMenuKey() {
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

	// method called upon changes to the view
	public void loadRules() {
		// The page starts loading at once while the swap waits 500 ms, so the WebView is already
		// filling when it fades in.
		if (showingFirstView) {
			rulesLoaderWebView.loadUrl(rulesUrl);
			showingFirstView = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					rulesSwitcher.showNext();
					selectedRuleText.setText(rulesLabel);
				}
			}, 500);
		} else {
			rulesDisplayWebView.loadUrl(rulesUrl);
			showingFirstView = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					rulesSwitcher.showPrevious();
					selectedRuleText.setText(rulesLabel);
				}
			}, 500);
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
		setContentView(R.layout.activity_server_rules);

		rulesSwitcher = findViewById(R.id.switcher_rules);

		fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		rulesSwitcher.setInAnimation(fadeIn);
		rulesSwitcher.setOutAnimation(fadeOut);

		rulesLoaderWebView = findViewById(R.id.serverrules_webview);
		// Setting a WebViewClient keeps link navigation inside these WebViews instead of handing
		// it to an external browser app.
		rulesLoaderWebView.setWebViewClient(new WebViewClient());

		rulesDisplayWebView = findViewById(R.id.rules_display_webview);
		rulesDisplayWebView.setWebViewClient(new WebViewClient());

		rulesLoaderWebView.getSettings().setJavaScriptEnabled(true);
		rulesDisplayWebView.getSettings().setJavaScriptEnabled(true);

		selectedRuleText = findViewById(R.id.rule_selected_textview);
		selectedRuleText.setText("");

		// Both WebViews start on asset placeholders until a rule item is chosen.
		rulesLoaderWebView.loadUrl("file:///android_asset/rules_loadpage.html");
		rulesDisplayWebView.loadUrl("file:///android_asset/no_page.html");

		// reset first view boolean
		showingFirstView = false;

		// Runs last in onCreate; a reflection failure is caught inside, so it cannot stop the
		// views above from being set up.
		disablePermanentMenuKey();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_server_rules, menu);
		return true;
	}

	// actionbar buttons for the rules page
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.close_button:
			// close the active activity
			finish();
			overridePendingTransition(R.anim.slide_out_right,
					R.anim.slide_in_right);
			return true;
		case R.id.settings_goto_general: {
			Intent page_switch = new Intent(this, Settings.class);
			startActivity(page_switch);
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
			return true;
		}
		case R.id.dr_norm: {
			// Choosing an already checked item only unchecks it; nothing is reloaded and the shown
			// page stays. The same toggle is repeated for every rule item below.
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
				// Example: picking this item first after the screen opens loads dr.html into
				// rulesDisplayWebView and, after 500 ms, shows it with the dr_label text.
				rulesUrl = "file:///android_asset/dr.html";
				rulesLabel = getResources().getString(R.string.dr_label);
				loadRules();
			}
			return true;
		}
		case R.id.dr_extended: {
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
				rulesUrl = "file:///android_asset/dr_extended.html";
				rulesLabel = getResources().getString(R.string.dr_label_ext);
				loadRules();
			}
			return true;
		}
		case R.id.bh_norm: {
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
				rulesUrl = "file:///android_asset/bh.html";
				rulesLabel = getResources().getString(R.string.bh_label);
				loadRules();
			}
			return true;
		}
		case R.id.bh_extended: {
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
				rulesUrl = "file:///android_asset/bh_extended.html";
				rulesLabel = getResources().getString(R.string.bh_label_ext);
				loadRules();
			}
			return true;
		}
		case R.id.menu_goto_mrdrrules: {
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
				rulesUrl = "file:///android_asset/mrdr.html";
				rulesLabel = getResources().getString(R.string.mrdr_label);
				loadRules();
			}
			return true;
		}
		case R.id.menu_goto_phrules: {
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
				rulesUrl = "file:///android_asset/ph.html";
				rulesLabel = getResources().getString(R.string.ph_label);
				loadRules();
			}
			return true;
		}
		case R.id.menu_goto_tttrules: {
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
				rulesUrl = "file:///android_asset/ttt.html";
				rulesLabel = getResources().getString(R.string.ttt_label);
				loadRules();
			}
			return true;
		}
		// Returning false leaves unhandled items to the default menu handling.
		default:
			return false;
		}
	}
}
