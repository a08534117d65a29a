/*
 * Shows SettingsFragment as the whole screen by putting it in place of android.R.id.content
 * through the platform fragment manager.
 */
package cg.thefarmernl.compactdev;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// activity that hosts the preference screen

public class Settings extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
