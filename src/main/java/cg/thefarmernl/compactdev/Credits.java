/*
 * Shows the credits text in a padded TextView built in code as the whole content view, and on back
 * closes with a slide animation.
 */
package cg.thefarmernl.compactdev;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

// activity that shows the credits of the app

public class Credits extends AppCompatActivity {

	// go back to the about page
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView creditsText = new TextView(this);
		// setPadding takes pixels, not dp, so this margin looks smaller on denser screens.
		creditsText.setPadding(32, 32, 32, 32);
		creditsText.setText(R.string.credits_text);
		setContentView(creditsText);
	}
}
