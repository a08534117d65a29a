package cg.thefarmernl.compactdev;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.lansavio.push.n;

import java.lang.reflect.Field;

// the main, landing page, combined with a view that hosts
// the forums

public class LandingPage extends AppCompatActivity implements View.OnClickListener {

	/* user selected preferences */

	// user preference regarding web load
	String webLoadSetting;
	// preference on which page to show on logging in
	String loggedInPage;
	// show info about recent updates
	boolean showUpdates;
	// user personal ID
	String personalId;

	/* image for clicks */

	ImageView landingImage;
	// whether the next quick logo click says hello or goodbye
	Boolean sayHello = true;

	/* page loading */

	// url of forum page to be loaded
	String pageUrl;

	/* buttons */

	// for online members page
	Button onlineMembersButton;
	// for recent threads page
	Button recentThreadsButton;
	// recent profile posts
	Button recentPostsButton;

	/* connection related */

	// connection manager
	ConnectivityManager connectivityManager;
	// network info
	NetworkInfo activeNetworkInfo;
	// wifi network info
	NetworkInfo wifiInfo;
	// mobile network info
	NetworkInfo mobileInfo;
	// check connectivity
	boolean online;
	// wifi state
	Boolean wifiConnected;
	// mobile state
	Boolean mobileConnected;

	/* forum display states */

	// if forums are allowed to be shown
	Boolean canLoadForums;
	// if forums were loaded before
	Boolean forumsLoaded = false;
	// message to be displayed when connection can't enable forum display
	String connectionIssueMessage;

	/* tab states */

	// forums tab selected
	Boolean forumsSelected;
	// shout page tab selected
	Boolean shoutboxSelected;
	// rules tab selected
	Boolean rulesSelected;
	// landing page tab selected
	Boolean landingPageSelected;
	// tab-related booleans
	Boolean onForumsTab;
	// on landing page tab
	Boolean onLandingPageTab;

	/* landing page elements */

	// view switching logic
	ViewAnimator viewSwitcher;
	TextView landingText;
	WebView landingWebView;
	WebView forumWebView;
	Animation fadeIn;
	Animation fadeOut;

	/* handlers */

	// for delayed view switching
	Handler handler = new Handler();

	/* to close the program */

	long lastBackPress;
	// time for last click on the image
	long lastLogoClick;
	// time of the last credit toast from the image
	long lastLogoCredit;

	// makes the system believe there is no hardware menu key, so the overflow menu is shown
	private void disablePermanentMenuKey() {
		// Reflection on a private platform field: if it is missing, getDeclaredField throws and
		// the catch only logs, so the menu-key behaviour stays the default.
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

	/**
	 * Checks this app installation's current version code against the
	 * version code saved on the last start.
	 * 
	 * @param currentVersionCode
	 *            the current installation version code
	 * @param lastVersionCode
	 *            the saved version code, or -1 if none was saved
	 * @return the application version state
	 */
	public VersionState getVersionState(int currentVersionCode, int lastVersionCode) {
		// Examples with current code 6: saved -1 gives FIRST_TIME, saved 5 gives
		// FIRST_TIME_VERSION, saved 6 or saved 7 gives NORMAL.
		if (lastVersionCode == -1) {
			return VersionState.FIRST_TIME;
		} else if (lastVersionCode < currentVersionCode) {
			return VersionState.FIRST_TIME_VERSION;
		} else if (lastVersionCode > currentVersionCode) {
			return VersionState.NORMAL;
		} else {
			return VersionState.NORMAL;
		}
	}

	/* connection related methods */

	// updates connection state on app start
	public void updateConnectionState() {
		connectivityManager = (ConnectivityManager) this
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		online = (activeNetworkInfo != null) && activeNetworkInfo.isConnected();

		wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiInfo != null && wifiInfo.isConnected()) {
			wifiConnected = true;
		} else {
			wifiConnected = false;
		}
		if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
			mobileConnected = true;
		} else {
			mobileConnected = false;
		}

		updateCanLoadForums();

		if (webLoadSetting.equals("Wifi only")) {
			connectionIssueMessage = "Wifi connection issue";
		}

		if (webLoadSetting.equals("Both wifi and mobile data")) {
			connectionIssueMessage = "Wifi or mobile data connection issue";
		}
	}

	// updates canloadforums value
	public void updateCanLoadForums() {
		// Precondition: updateConnectionState must have run, as wifiConnected is null until then
		// and unboxing it would throw. "Both wifi and mobile data" allows loading on either
		// connection; any setting other than the two known strings disallows it.
		if (wifiConnected && webLoadSetting.equals("Wifi only")) {
			canLoadForums = true;
		} else if ((wifiConnected || mobileConnected)
				&& webLoadSetting.equals("Both wifi and mobile data")) {
			canLoadForums = true;
		} else {
			canLoadForums = false;
		}
	}

	// show welcome message
	public void showUpdateMessage() {
		// The version state overrides the stored preference: FIRST_TIME forces showUpdates off,
		// FIRST_TIME_VERSION forces it on, NORMAL keeps the "updates_pop_check" value.
		switch (checkAppVersion()) {
		case NORMAL:
			landingText.setText(R.string.landing_page_message_normal);
			break;
		case FIRST_TIME_VERSION:
			landingText.setText(R.string.landing_page_message_regular);
			showUpdates = true;
			break;
		case FIRST_TIME:
			landingText.setText(R.string.landing_page_message_first_time);
			showUpdates = false;
			break;
		default:
			break;
		}
	}

	// update tab related boolean values
	public void updateTabFlags() {
		if (loggedInPage.equals("Forums")) {
			forumsSelected = true;
			onForumsTab = true;
			onLandingPageTab = false;
		} else
			forumsSelected = false;

		if (loggedInPage.equals("Shoutbox"))
			shoutboxSelected = true;
		else
			shoutboxSelected = false;

		if (loggedInPage.equals("Rules"))
			rulesSelected = true;
		else
			rulesSelected = false;

		if (loggedInPage.equals("Landing page")) {
			landingPageSelected = true;
			onForumsTab = false;
			onLandingPageTab = true;
		} else
			landingPageSelected = false;
	}

	// starts the activity the user selected to be launched after log in
	public void openLoggedInPage() {
		if (!loggedInPage.equals("Landing page")) {

			if (loggedInPage.equals("Forums")) {
				updateCanLoadForums();
				if (canLoadForums)
					forumWebView.loadUrl("https://forum.example/login");
				else {
					Toast.makeText(getBaseContext(), connectionIssueMessage,
							Toast.LENGTH_SHORT).show();
					forumWebView
							.loadUrl("file:///android_asset/connection_fail_page.html");
				}
				// The switch runs 500 ms after the load starts, for the forum page and the failure
				// page alike; forumsLoaded is set either way, so a later forums switch does not
				// load again.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						viewSwitcher.showNext();
					}
				}, 500);

				forumsLoaded = true;

			} else if (loggedInPage.equals("Rules")) {
				Intent page_switch = new Intent(this, ServerRules.class);
				startActivity(page_switch);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else if (loggedInPage.equals("Shoutbox")) {
				Intent page_switch = new Intent(this, Shoutbox.class);
				startActivity(page_switch);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
	}

	/* push bots 'personal ID' related methods */

	// passes the personal ID of the user to the push service
	public void registerPersonalId() {
		// "Unknown ID" is the fallback from onCreate when no personal ID is stored; it is sent as
		// "ID not set" instead.
		if (personalId.equals("Unknown ID")) {
			n.a().a("ID not set");
		} else {
			n.a().a(personalId);
		}
	}

	/* override methods */

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Two presses within 2000 ms exit: a press at t=10000 shows the hint, one at 11500 exits,
		// one at 12500 would show the hint again.
		if (currentTime - lastBackPress > 2000) {
			Toast.makeText(getBaseContext(), "Press back again to exit",
					Toast.LENGTH_SHORT).show();
			lastBackPress = currentTime;
		} else
			super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.online_members_button: {
			// pageUrl must be set first, because loadForumPage reads it.
			pageUrl = "https://forum.example/online/?type=registered";
			loadForumPage();
			Toast.makeText(getBaseContext(), "Online members", Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.recent_threads_button: {
			pageUrl = "https://forum.example/find-new/2183949/posts";
			loadForumPage();
			Toast.makeText(getBaseContext(), "Recent threads", Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.recent_profile_posts_button: {
			pageUrl = "https://forum.example/find-new/2183965/profile-posts";
			loadForumPage();
			Toast.makeText(getBaseContext(), "Recent posts", Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.landing_page_image: {
			// A click more than 3000 ms after the last credit toast shows the credit toast again;
			// quicker clicks alternate Hello and Goodbye. E.g. credit at 0, clicks at 1000 and
			// 2000 give Hello then Goodbye, a click at 3500 gives the credit again.
			lastLogoClick = System.currentTimeMillis();

			// click the logo after a few seconds to create this toast
			if (lastLogoClick - lastLogoCredit > 3000) {
				Toast.makeText(getBaseContext(),
						"Logo drawn by Amber Fox", Toast.LENGTH_SHORT)
						.show();
				lastLogoCredit = lastLogoClick;
			} else {
				if (sayHello) {
					Toast.makeText(getBaseContext(), "Hello",
							Toast.LENGTH_SHORT).show();
					sayHello = false;
				} else {
					Toast.makeText(getBaseContext(), "Goodbye",
							Toast.LENGTH_SHORT).show();
					sayHello = true;
				}
			}
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing_page);

		// initialize views
		onlineMembersButton = findViewById(R.id.online_members_button);
		recentThreadsButton = findViewById(R.id.recent_threads_button);
		recentPostsButton = findViewById(R.id.recent_profile_posts_button);
		landingImage = findViewById(R.id.landing_page_image);
		onlineMembersButton.setOnClickListener(this);
		recentThreadsButton.setOnClickListener(this);
		recentPostsButton.setOnClickListener(this);
		landingImage.setOnClickListener(this);

		// setup view switching
		viewSwitcher = findViewById(R.id.view_switcher);
		fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		viewSwitcher.setInAnimation(fadeIn);
		viewSwitcher.setOutAnimation(fadeOut);

		landingWebView = findViewById(R.id.scrolltext_for_landing_page);
		landingWebView.loadUrl("file:///android_asset/no_page.html");

		forumWebView = findViewById(R.id.forum_webview);
		forumWebView.setWebViewClient(new LandingPageErrorClient(this));
		forumWebView.getSettings().setJavaScriptEnabled(true);

		landingText = findViewById(R.id.landing_page_text);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		showUpdates = preferences.getBoolean("updates_pop_check",
				false);
		loggedInPage = preferences.getString("logged_in_page",
				"Landing page");
		webLoadSetting = preferences.getString("web_load_settings",
				"Wifi only");
		personalId = preferences.getString("personal_id",
				"Unknown ID");

		// These must be set before updateTabFlags, which changes them only for "Forums" or
		// "Landing page"; for "Shoutbox" or "Rules" they keep these values.
		onForumsTab = false;
		onLandingPageTab = true;

		// Order matters: updateConnectionState needs webLoadSetting and sets wifiConnected and
		// connectionIssueMessage for openLoggedInPage; showUpdateMessage sets showUpdates before
		// showUpdateInfo reads it.
		updateConnectionState();
		updateTabFlags();
		// checkAppVersion is reached only through this call; since it saves the current version
		// code, a second call in the same start would report NORMAL.
		showUpdateMessage();
		openLoggedInPage();

		n.a().a(this);
		registerPersonalId();

		showUpdateInfo();
		disablePermanentMenuKey();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_landing_page, menu);
		return true;
	}

	// used to capture browser back press
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the forum history only while the forums tab is shown; otherwise it goes on to
		// the double-press exit in onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && forumWebView.canGoBack()
				&& onForumsTab) {
			forumWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// actionbar buttons for the landing page
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.switch_forums: {
			// Both flags are checked: forumsSelected comes from the start-page preference and
			// stays set until the landing page item clears it.
			if (forumsSelected)
				Toast.makeText(getApplicationContext(), "You're already here",
						Toast.LENGTH_SHORT).show();
			else {
				if (onForumsTab)
					Toast.makeText(getApplicationContext(),
							"You're already here", Toast.LENGTH_SHORT).show();
				else {
					shoutboxSelected = false;
					rulesSelected = false;
					landingPageSelected = false;
					onForumsTab = true;
					onLandingPageTab = false;

					// Once loaded, the forum page is shown again as it was, without reloading;
					// only the first switch loads, with a 700 ms delay before the fade.
					if (forumsLoaded)
						viewSwitcher.showNext();
					else {
						updateCanLoadForums();
						if (canLoadForums)
							forumWebView.loadUrl("https://forum.example/login");
						else {
							Toast.makeText(getBaseContext(),
									connectionIssueMessage, Toast.LENGTH_SHORT)
									.show();
							forumWebView
									.loadUrl("file:///android_asset/connection_fail_page.html");
						}
						handler.postDelayed(new LandingPageShowRunnable(this), 700);
					}
				}
			}
			return true;
		}
		case R.id.menu_goto_serverrules: {
			Intent page_switch = new Intent(this, ServerRules.class);
			startActivity(page_switch);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			return true;
		}
		case R.id.menu_goto_shoutbox: {
			// The shoutbox opens only under the same rule that allows forum loading.
			updateCanLoadForums();
			if (canLoadForums) {
				Intent page_switch = new Intent(this, Shoutbox.class);
				startActivity(page_switch);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			} else {
				Toast.makeText(getBaseContext(), connectionIssueMessage,
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		case R.id.menu_goto_about_app: {
			Intent page_switch = new Intent(this, AboutTheApp.class);
			startActivity(page_switch);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			return true;
		}
		case R.id.settings_goto_general: {
			Intent page_switch = new Intent(this, Settings.class);
			startActivity(page_switch);
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
			return true;
		}
		case R.id.switch_landingpage: {
			// Start-page flags for Shoutbox or Rules stay set until the forums item clears them,
			// so until then this item only shows the toast.
			if (shoutboxSelected)
				Toast.makeText(getApplicationContext(), "You're already here",
						Toast.LENGTH_SHORT).show();
			else {
				if (rulesSelected)
					Toast.makeText(getApplicationContext(),
							"You're already here", Toast.LENGTH_SHORT).show();
				else {
					if (landingPageSelected)
						Toast.makeText(getApplicationContext(),
								"You're already here", Toast.LENGTH_SHORT)
								.show();
					else {
						if (onLandingPageTab)
							Toast.makeText(getApplicationContext(),
									"You're already here", Toast.LENGTH_SHORT)
									.show();
						else {
							forumsSelected = false;
							onLandingPageTab = true;
							onForumsTab = false;
							viewSwitcher.showPrevious();
						}
					}
				}
			}
			return true;
		}
		case R.id.page_refresh: {
			if (onForumsTab) {
				// The failure page is recognised by its exact URL, so this string must match the
				// one loaded elsewhere; from it, refresh retries the login page instead of
				// reloading the failure page.
				if (forumWebView.getUrl().equals(
						"file:///android_asset/connection_fail_page.html")) {
					updateCanLoadForums();
					if (canLoadForums) {
						forumWebView.loadUrl("https://forum.example/login");
						Toast.makeText(getApplicationContext(),
								"Attempting to reconnect", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getBaseContext(),
								connectionIssueMessage, Toast.LENGTH_SHORT)
								.show();
						forumWebView
								.loadUrl("file:///android_asset/connection_fail_page.html");
					}
				} else {
					forumWebView.reload();
				}
			} else
				Toast.makeText(getApplicationContext(),
						"You must be on the forums tab to refresh",
						Toast.LENGTH_SHORT).show();
			return true;
		}
		default:
			return false;
		}
	}

	/* app version related methods */

	// checks full app version
	public VersionState checkAppVersion() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		VersionState versionState = VersionState.NORMAL;

		// The current code is written on every call, so only the first start after an update sees
		// FIRST_TIME_VERSION. If the package lookup fails, the result stays NORMAL and nothing is
		// saved.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			int lastVersionCode = preferences.getInt("last_app_version", -1);
			int currentVersionCode = packageInfo.versionCode;

			versionState = getVersionState(currentVersionCode, lastVersionCode);

			// save the last version code to prefs
			preferences.edit().putInt("last_app_version", currentVersionCode)
					.apply();

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionState;
	}

	/* page loading related methods */

	// method called on activity init to see if update messages
	// should be shown
	public void showUpdateInfo() {
		if (showUpdates) {
			Intent intent = new Intent(this, UpdateInfo.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	// calls view switchers and urlloader
	public void loadForumPage() {
		updateCanLoadForums();
		if (canLoadForums) {
			forumWebView.loadUrl(pageUrl);
		} else {
			Toast.makeText(getBaseContext(), connectionIssueMessage,
					Toast.LENGTH_SHORT).show();
			forumWebView
					.loadUrl("file:///android_asset/connection_fail_page.html");
		}
		handler.postDelayed(new LandingPageResetRunnable(this), 500);
	}
}
