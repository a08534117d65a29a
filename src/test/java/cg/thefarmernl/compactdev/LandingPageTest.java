/*
 * Robolectric tests of LandingPage: each test writes preferences, builds the activity through its
 * lifecycle, then drives clicks, menu items and back keys and checks the view switcher's child,
 * web view URLs, toasts and started activities. Preferences written during a test stay for later
 * start() calls in the same test, and several tests depend on that, for example the saved app
 * version and start page. Work posted to the main looper is run with idle() before URLs are
 * checked. PagesTest and PushTest reuse the static helpers and constants.
 */
package cg.thefarmernl.compactdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lansavio.server.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
	static final String LOGIN = "https://forum.example/login";
	static final String FAIL = "file:///android_asset/connection_fail_page.html";

	@Before
	public void pushServer() throws Exception {
		// PushServer.start() keeps one running instance, so calling it before every test reuses
		// the server instead of binding the port again.
		PushServer.start();
	}

	// stores the preferences given as key, value pairs, then starts the landing page
	static LandingPage start(Object... preferences) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Arguments alternate key and value, so an odd count fails with
		// ArrayIndexOutOfBoundsException on the last key. Boolean and Integer values keep their
		// type and anything else is cast to String, so another type fails with ClassCastException;
		// start("last_app_version", 0) stores the int 0.
		for (int i = 0; i < preferences.length; i += 2) {
			String key = (String) preferences[i];
			Object value = preferences[i + 1];
			if (value instanceof Boolean)
				editor.putBoolean(key, (Boolean) value);
			else if (value instanceof Integer)
				editor.putInt(key, (Integer) value);
			else
				editor.putString(key, (String) value);
		}
		// commit() writes synchronously, so the values are in place before the activity is built.
		editor.commit();
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// resumed.
		return Robolectric.buildActivity(LandingPage.class).setup().get();
	}

	static void wifi(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The last argument sets isConnected() and the state sets the detailed state, so both
		// follow the flag; the setting holds for later starts in the same test.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	static void idle() {
		// Runs main-looper tasks due within the next second, including tasks posted with a delay
		// up to that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String started(Activity activity) {
		// getNextStartedActivity() removes the intent it returns, so successive calls walk the
		// started activities in order and give null when none are left. The short class name is
		// relative to the package, hence the leading dot in the expected values.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	static void menu(Activity activity, int id) {
		// clickMenuItem goes through the activity's onOptionsItemSelected; idle() then runs what
		// that posted before the caller asserts.
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	// the pages that the user walked through in a web view
	static void visit(WebView view, String... urls) {
		// Entries are pushed without being loaded, giving the view a back history for the back-key
		// checks.
		for (String url : urls)
			shadowOf(view).pushEntryToHistory(url);
	}

	static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	@Test
	public void messageByVersionState() {
		// No saved version gives the first-time message on the landing child, with the landing web
		// view on the no-page asset. The second start sees the version saved by the first and
		// gives the normal message, and a saved version of 0 gives the regular one.
		LandingPage page = start();
		assertEquals(page.getString(R.string.landing_page_message_first_time), page.landingText.getText().toString());
		assertEquals("file:///android_asset/no_page.html", page.landingWebView.getUrl());
		assertEquals(0, page.viewSwitcher.getDisplayedChild());

		page = start();
		assertEquals(page.getString(R.string.landing_page_message_normal), page.landingText.getText().toString());

		page = start("last_app_version", 0);
		assertEquals(page.getString(R.string.landing_page_message_regular), page.landingText.getText().toString());
		// a saved code above the current one is no new version
		assertEquals(VersionState.NORMAL, page.getVersionState(6, 7));
	}

	@Test
	public void startPageSetting() {
		// With the forums start page and both networks allowed, the forum view shows the login
		// page after idle. The second start keeps logged_in_page from the first, so it still opens
		// on the forums child, but with wifi only and wifi down it shows the failure asset and a
		// wifi toast.
		LandingPage page = start("logged_in_page", "Forums", "web_load_settings", "Both wifi and mobile data");
		idle();
		assertEquals(LOGIN, page.forumWebView.getUrl());
		assertEquals(1, page.viewSwitcher.getDisplayedChild());

		page = start("web_load_settings", "Wifi only");
		idle();
		assertEquals(FAIL, page.forumWebView.getUrl());
		assertTrue(toasted("Wifi connection issue"));
		assertEquals(1, page.viewSwitcher.getDisplayedChild());

		// Rules and Shoutbox as the start page launch those activities during start instead of
		// showing a tab.
		assertEquals(".ServerRules", started(start("logged_in_page", "Rules")));
		assertEquals(".Shoutbox", started(start("logged_in_page", "Shoutbox")));
	}

	@Test
	public void forumShortcutsUnderTheConnectionRule() {
		// Wifi only with wifi down: the shortcut loads the failure asset and shows both the wifi
		// warning and its own toast.
		LandingPage page = start("web_load_settings", "Wifi only");
		page.findViewById(R.id.recent_threads_button).performClick();
		idle();
		assertEquals(FAIL, page.forumWebView.getUrl());
		assertTrue(toasted("Wifi connection issue"));
		assertTrue(toasted("Recent threads"));

		// With wifi connected the saved wifi-only rule now lets the shortcut load its page.
		wifi(true);
		page = start();
		page.findViewById(R.id.recent_profile_posts_button).performClick();
		idle();
		assertEquals("https://forum.example/find-new/2183965/profile-posts", page.forumWebView.getUrl());

		wifi(false);
		// With wifi down but both networks allowed, the shortcut loads its page and switches to
		// the forums child.
		page = start("web_load_settings", "Both wifi and mobile data");
		page.findViewById(R.id.online_members_button).performClick();
		idle();
		assertEquals("https://forum.example/online/?type=registered", page.forumWebView.getUrl());
		assertEquals(1, page.viewSwitcher.getDisplayedChild());
		// the shortcut lands on the forums tab: the landing page item takes the user back
		menu(page, R.id.switch_landingpage);
		assertFalse(toasted("You're already here"));
		assertEquals(0, page.viewSwitcher.getDisplayedChild());

		// a page that fails to load shows the failure page
		shadowOf(page.forumWebView).getWebViewClient().onReceivedError(page.forumWebView, -2, "", LOGIN);
		assertEquals(FAIL, page.forumWebView.getUrl());
	}

	@Test
	public void switchAndRefresh() {
		LandingPage page = start("web_load_settings", "Both wifi and mobile data");
		// On the landing child the landing item and refresh only show toasts, as refresh needs the
		// forums child.
		menu(page, R.id.switch_landingpage);
		assertTrue(toasted("You're already here"));
		menu(page, R.id.page_refresh);
		assertTrue(toasted("You must be on the forums tab to refresh"));

		menu(page, R.id.switch_forums);
		assertEquals(LOGIN, page.forumWebView.getUrl());
		assertEquals(1, page.viewSwitcher.getDisplayedChild());
		// Clears the toasts shown so far so that the next check can only match the toast from the
		// second switch.
		ShadowToast.reset();
		menu(page, R.id.switch_forums);
		assertTrue(toasted("You're already here"));

		// once loaded, the forum view comes back as the user left it
		page.forumWebView.loadUrl("https://forum.example/threads/1");
		menu(page, R.id.switch_landingpage);
		assertEquals(0, page.viewSwitcher.getDisplayedChild());
		menu(page, R.id.switch_forums);
		assertEquals(1, page.viewSwitcher.getDisplayedChild());
		assertEquals("https://forum.example/threads/1", page.forumWebView.getUrl());

		// refresh from the failure page reconnects to the login page
		page.forumWebView.loadUrl(FAIL);
		menu(page, R.id.page_refresh);
		assertTrue(toasted("Attempting to reconnect"));
		assertEquals(LOGIN, page.forumWebView.getUrl());
	}

	@Test
	public void menuItemsOpenPages() {
		// With default preferences the shoutbox item is refused with a wifi toast and starts
		// nothing, so the next started activity is ServerRules; rules, about and settings open
		// whatever the network rule. Allowing both networks lets the shoutbox open.
		LandingPage page = start();
		menu(page, R.id.menu_goto_shoutbox);
		assertNull(started(page));
		assertTrue(toasted("Wifi connection issue"));
		menu(page, R.id.menu_goto_serverrules);
		assertEquals(".ServerRules", started(page));
		menu(page, R.id.menu_goto_about_app);
		assertEquals(".AboutTheApp", started(page));
		menu(page, R.id.settings_goto_general);
		assertEquals(".Settings", started(page));

		page = start("web_load_settings", "Both wifi and mobile data");
		menu(page, R.id.menu_goto_shoutbox);
		assertEquals(".Shoutbox", started(page));
	}

	@Test
	public void backPress() {
		// On the forums child a back key with history is consumed and calls goBack once. On the
		// landing child the web view is not sent back, and finishing takes two onBackPressed
		// calls, the first only warning.
		LandingPage page = start("logged_in_page", "Forums", "web_load_settings", "Both wifi and mobile data");
		idle();
		visit(page.forumWebView, LOGIN, "https://forum.example/threads/1");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(page.forumWebView).getGoBackInvocations());

		page = start("logged_in_page", "Landing page");
		visit(page.forumWebView, LOGIN, "https://forum.example/threads/1");
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, shadowOf(page.forumWebView).getGoBackInvocations());
		page.onBackPressed();
		assertTrue(toasted("Press back again to exit"));
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void logoTaps() {
		LandingPage page = start();
		// Three taps give three toasts, the last being the farewell.
		for (int i = 0; i < 3; i++)
			page.landingImage.performClick();
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(toasted("Logo drawn by Amber Fox"));
		assertTrue(toasted("Hello"));
		assertEquals("Goodbye", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateInfo() {
		// The first start never launches UpdateInfo, even with updates_pop_check set. The second,
		// with the flag still saved, launches it; with the flag off it launches only when the
		// saved version is older, as with 0, and the fourth start, after that version was saved,
		// launches nothing.
		assertNull(started(start("updates_pop_check", true)));
		assertEquals(".UpdateInfo", started(start()));
		assertEquals(".UpdateInfo", started(start("updates_pop_check", false, "last_app_version", 0)));
		assertNull(started(start()));
	}
}
