/*
 * Hub screen that routes to the credits, FAQ, feedback and update log screens, and shows the
 * user's personal ID read from the default shared preferences. All four buttons share this
 * activity as their click listener, so onClick dispatches on the clicked view's id and starts the
 * matching activity. Leaving through back or the close menu item finishes the activity with a
 * slide-right transition, the reverse of the slide-left used when opening most child screens.
 */
package cg.thefarmernl.compactdev;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;

// activity from where you can go to other activities like credits, FAQ, feedback and update logs

public class AboutTheApp extends AppCompatActivity implements View.OnClickListener {

	Button creditsButton;
	Button faqButton;
	Button updateLogsButton;
	Button feedbackButton;
	TextView personalIdView;
	String personalId;

	// makes the system believe there is no hardware menu key, so the overflow menu is shown
	private void disablePermanentMenuKey() {
		// The flag is a private platform field reached through reflection; if it is absent or
		// cannot be accessed, the exception is printed and the activity carries on with the normal
		// menu-key behaviour.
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
		// overridePendingTransition takes effect only when called right after finish or
		// startActivity, so it has to stay directly after this call for the slide to replace the
		// default closing animation.
		finish();
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goto_credits: {
			Intent page_switch = new Intent(this, Credits.class);
			startActivity(page_switch);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		}
		case R.id.goto_faq: {
			Intent page_switch = new Intent(this, FAQ.class);
			startActivity(page_switch);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		}
		case R.id.goto_feedback: {
			Intent page_switch = new Intent(this, AppFeedback.class);
			startActivity(page_switch);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		}
		// Unlike the other three cases, no transition is overridden here, so the default activity
		// animation is used.
		case R.id.update_logs_button: {
			Intent page_switch = new Intent(this, UpdateInfo.class);
			startActivity(page_switch);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_the_app);

		creditsButton = findViewById(R.id.goto_credits);
		faqButton = findViewById(R.id.goto_faq);
		updateLogsButton = findViewById(R.id.update_logs_button);
		feedbackButton = findViewById(R.id.goto_feedback);
		creditsButton.setOnClickListener(this);
		faqButton.setOnClickListener(this);
		updateLogsButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);

		personalIdView = findViewById(R.id.about_app_id);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// Falls back to the text not set when no ID has been stored, and that text then appears
		// inside the brackets.
		personalId = preferences.getString("personal_id", "not set");
		personalIdView.setText("Your Personal ID is [ " + personalId + " ]");

		disablePermanentMenuKey();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_about_the_app, menu);
		return true;
	}

	// actionbar buttons for the about the app page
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
			// Returning false lets menu items not handled here fall through to default processing.
			return false;
		}
	}
}
