/*
 * Robolectric tests of the secondary activities: server rules, shoutbox, about page, the three
 * plain web pages, credits and settings. open() builds each through its full lifecycle, and menu
 * items, clicks and back presses drive it, using LandingPageTest's helpers and failure URL.
 * showsWebPage checks a web view's first URL and then that a load error replaces it with the
 * failure asset. The last test sets preferences through the settings screen and checks that a
 * later LandingPage start reads them.
 */
package cg.thefarmernl.compactdev;

import static cg.thefarmernl.compactdev.LandingPageTest.FAIL;
import static cg.thefarmernl.compactdev.LandingPageTest.idle;
import static cg.thefarmernl.compactdev.LandingPageTest.menu;
import static cg.thefarmernl.compactdev.LandingPageTest.started;
import static cg.thefarmernl.compactdev.LandingPageTest.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansavio.server.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Before
	public void pushServer() throws Exception {
		// Started before every test so that activities that reach the push server find it running;
		// the same instance is reused.
		PushServer.start();
	}

	static <T extends Activity> T open(Class<T> page) {
		return Robolectric.buildActivity(page).setup().get();
	}

	// the page's web view loads the given URL, and a load error shows the failure page
	static void showsWebPage(WebView view, String url) {
		assertEquals(url, view.getUrl());
		// Calling onReceivedError on the client taken from the shadow runs the activity's own
		// error handler; -2 is the host-lookup error code.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "", url);
		assertEquals(FAIL, view.getUrl());
	}

	static void select(Activity page, RoboMenuItem item) {
		// Calls onOptionsItemSelected with a RoboMenuItem the test holds, so its checked state can
		// be read afterwards, which menu() by id does not allow.
		page.onOptionsItemSelected(item);
		idle();
	}

	@Test
	public void serverRules() {
		ServerRules rules = open(ServerRules.class);
		assertEquals("file:///android_asset/rules_loadpage.html", rules.rulesLoaderWebView.getUrl());
		assertEquals("file:///android_asset/no_page.html", rules.rulesDisplayWebView.getUrl());

		// Choosing a rule item checks it, loads its asset into the display view and shows child 1;
		// the later game-mode item loads into the loader view and goes back to child 0.
		RoboMenuItem deathrun = new RoboMenuItem(R.id.dr_norm);
		select(rules, deathrun);
		assertTrue(deathrun.isChecked());
		assertEquals("file:///android_asset/dr.html", rules.rulesDisplayWebView.getUrl());
		assertEquals(1, rules.rulesSwitcher.getDisplayedChild());
		assertEquals(rules.getString(R.string.dr_label), rules.selectedRuleText.getText().toString());

		select(rules, new RoboMenuItem(R.id.menu_goto_tttrules));
		assertEquals("file:///android_asset/ttt.html", rules.rulesLoaderWebView.getUrl());
		assertEquals(0, rules.rulesSwitcher.getDisplayedChild());
		assertEquals(rules.getString(R.string.ttt_label), rules.selectedRuleText.getText().toString());

		// a checked item only unchecks
		select(rules, deathrun);
		assertFalse(deathrun.isChecked());
		assertEquals(0, rules.rulesSwitcher.getDisplayedChild());
		assertEquals("file:///android_asset/ttt.html", rules.rulesLoaderWebView.getUrl());

		// started() consumes intents, so this finds Settings and nothing launched earlier.
		menu(rules, R.id.settings_goto_general);
		assertEquals(".Settings", started(rules));
		menu(rules, R.id.close_button);
		assertTrue(rules.isFinishing());
		// A fresh instance, as the previous one is already finishing.
		rules = open(ServerRules.class);
		rules.onBackPressed();
		assertTrue(rules.isFinishing());
	}

	@Test
	public void shoutbox() {
		Shoutbox shoutbox = open(Shoutbox.class);
		// Two history entries let the back key go back inside the web view instead of closing the
		// activity.
		visit(shoutbox.webView, "http://gaming-community.example/chat/popup", "http://gaming-community.example/chat/2");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(shoutbox.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(shoutbox.webView).getGoBackInvocations());
		assertFalse(shoutbox.isFinishing());
		showsWebPage(shoutbox.webView, "http://gaming-community.example/chat/popup");

		menu(shoutbox, R.id.settings_goto_general);
		assertEquals(".Settings", started(shoutbox));
		menu(shoutbox, R.id.close_button);
		assertTrue(shoutbox.isFinishing());
	}

	@Test
	public void aboutTheApp() {
		AboutTheApp about = open(AboutTheApp.class);
		// With no personal_id saved the placeholder text is shown.
		assertEquals("Your Personal ID is [ not set ]", about.personalIdView.getText().toString());
		about.creditsButton.performClick();
		assertEquals(".Credits", started(about));
		about.faqButton.performClick();
		assertEquals(".FAQ", started(about));
		about.feedbackButton.performClick();
		assertEquals(".AppFeedback", started(about));
		about.updateLogsButton.performClick();
		assertEquals(".UpdateInfo", started(about));
		menu(about, R.id.close_button);
		assertTrue(about.isFinishing());
	}

	@Test
	public void webPages() {
		AppFeedback feedback = open(AppFeedback.class);
		// The same failure asset is expected for all three pages, so each uses an error client
		// that loads it.
		showsWebPage(feedback.feedbackWebView, "https://feedback.example/form");
		showsWebPage(open(FAQ.class).faqWebView, "https://forum.example/help/app-faq");
		showsWebPage(open(UpdateInfo.class).updateInfoWebView, "https://forum.example/help/app-updates");
		menu(feedback, R.id.close_button);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void credits() {
		Credits credits = open(Credits.class);
		// Credits builds its TextView in code with no id, so it is reached as the first child of
		// the content frame.
		ViewGroup content = (ViewGroup) credits.findViewById(android.R.id.content);
		assertEquals(credits.getString(R.string.credits_text),
				((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void settingsReachTheLandingPage() {
		Settings settings = open(Settings.class);
		// The fragment that Settings placed in android.R.id.content; setting a preference through
		// it writes the value to the default preferences.
		PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager()
				.findFragmentById(android.R.id.content);
		((CheckBoxPreference) screen.findPreference("updates_pop_check")).setChecked(true);
		((ListPreference) screen.findPreference("logged_in_page")).setValue("Forums");
		((ListPreference) screen.findPreference("web_load_settings")).setValue("Both wifi and mobile data");
		((EditTextPreference) screen.findPreference("personal_id")).setText("Farmer42");

		// This start and the next share the preferences written above.
		LandingPageTest.start();
		// the second start, as the first start never shows the update info
		LandingPage page = LandingPageTest.start();
		// Each field reflects one stored preference: update popup check, forums start page,
		// network rule allowing the load, and personal ID.
		assertTrue(page.showUpdates);
		assertTrue(page.forumsSelected);
		assertTrue(page.canLoadForums);
		assertEquals("Farmer42", page.personalId);
	}
}
