// Stand-in for the push client's registration store: keeps in the app's preferences whether this
// device is registered on the push server.
package com.lansavio.google.gcm;

import android.content.Context;

public class b {
	public static void a(Context context, boolean registered) {
		context.getSharedPreferences("lansavio", Context.MODE_PRIVATE).edit()
				.putBoolean("registered_on_server", registered).commit();
	}
}
